/*
 * Registered on an OkHttp client, it asks ConnectivityManager for the active network before each
 * call and lets the chain proceed only when that network is connected.
 */
package com.velnobex.meghaconsumerportel.NetworkInterceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Fails a request at once with NoConnectivityException when the device has no active network. */
public class ConnectivityInterceptor implements Interceptor {

    private final Context mContext;

    public ConnectivityInterceptor(Context context) {
        // The application context means a long-lived client keeps no Activity alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            // It is an IOException, so it travels the normal failure path, and callers can single
            // it out with instanceof.
            throw new NoConnectivityException();
        }
        return chain.proceed(chain.request());
    }
}
