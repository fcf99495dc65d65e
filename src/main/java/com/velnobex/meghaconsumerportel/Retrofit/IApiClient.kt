/*
 * Declares the form-encoded POST that sends a nomination request and parses the JSON reply into
 * NominationRequestResponse. The companion object builds Retrofit once, using Gson and the client
 * built from ApiClient.baseClient(), then caches the service for getInstance to return.
 */
package com.velnobex.meghaconsumerportel.Retrofit

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface IApiClient  {

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("requestCustomNomination")
    suspend fun requestNomination(
            @Field("crn") consumerId:String,
            @Field("nomination_date") nominationDate:String,
            @Field("value") value:String,
            @Field("note") notes:String,
    ): Response<NominationRequestResponse>

    companion object{
        // Stays null until the first getInstance call, after which every call reuses the same
        // service.
        var retrofitService :IApiClient?=null

        fun getInstance():IApiClient{
            if(retrofitService == null ){
                val retrofit = Retrofit.Builder()
                        .baseUrl("https://consumer-api.example/services/ConsumerV3/")
                        .client(ApiClient.baseClient().build())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                retrofitService = retrofit.create(IApiClient::class.java)
            }
            return retrofitService!!
        }
    }
}
