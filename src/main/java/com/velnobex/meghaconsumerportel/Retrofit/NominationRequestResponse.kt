/*
 * Gson target for the nomination reply, reading the status, error and response JSON keys.
 */
package com.velnobex.meghaconsumerportel.Retrofit

import com.google.gson.annotations.SerializedName

data class NominationRequestResponse (
    @SerializedName("status") val status:Boolean,
    @SerializedName("error") val error:String,
    @SerializedName("response") val response:String,
)
