/*
 * Envelope for one bill, with status and error at the top. Under the "response" key is an object
 * whose "bill" key holds the Bill, and a missing key leaves its field null.
 */
package com.velnobex.meghaconsumerportel.Model.Retrofit;

import com.google.gson.annotations.SerializedName;

public class BillDetails {
    private Boolean status;
    private String error;
    @SerializedName("response")
    private BillDetailsResponse billDetailsResponse;

    public Boolean getStatus() { return status; }
    public String getError() { return error; }
    public BillDetailsResponse getBillDetailsResponse() { return billDetailsResponse; }

    public static class BillDetailsResponse {
        private Bill bill;

        public Bill getBill() { return bill; }
    }
}
