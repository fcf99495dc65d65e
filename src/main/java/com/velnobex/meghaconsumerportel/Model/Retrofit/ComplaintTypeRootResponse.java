/*
 * Same envelope as the others, but with public fields that are read directly; response holds the
 * complaint types.
 */
package com.velnobex.meghaconsumerportel.Model.Retrofit;

import com.google.gson.annotations.SerializedName;

public class ComplaintTypeRootResponse {
    public Boolean status;
    public String error;
    @SerializedName("response")
    public ComplaintDetails.ListComplaintTypes complaintTypeRes;
}
