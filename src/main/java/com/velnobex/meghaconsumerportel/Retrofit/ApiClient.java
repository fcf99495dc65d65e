/*
 * Builds the Retrofit proxy for ApiInterface. getApiClient takes the OkHttpClient builder from
 * baseClient, adds a ConnectivityInterceptor after its address-rewriting interceptor, and decodes
 * JSON with Gson. Each call makes a new Retrofit and OkHttpClient, and only the api.url system
 * property is shared between them.
 */
package com.velnobex.meghaconsumerportel.Retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velnobex.meghaconsumerportel.NetworkInterceptor.ConnectivityInterceptor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static ApiInterface getApiClient(Context context, String baseUrl) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(baseClient().addInterceptor(new ConnectivityInterceptor(context)).build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        return retrofit.create(ApiInterface.class);
    }

    /**
     * The client every API call goes through. When the system property api.url is set (e.g.
     * http://127.0.0.1:8089/), each request goes to that scheme, host and port, keeping its path.
     */
    public static OkHttpClient.Builder baseClient() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Read on every request, so setting or clearing the property affects the next call
            // without rebuilding the client.
            String apiUrl = System.getProperty("api.url");
            if (apiUrl != null && !apiUrl.isEmpty()) {
                // HttpUrl.get throws IllegalArgumentException for a value it cannot parse, which
                // fails the request.
                HttpUrl target = HttpUrl.get(apiUrl);
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        });
    }
}
