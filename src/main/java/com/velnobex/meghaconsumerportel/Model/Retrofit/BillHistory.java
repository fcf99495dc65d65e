/*
 * Envelope for bill or payment lists, with status and error at the top. Under "response" it holds
 * a count with "bills" and "payments" arrays.
 */
package com.velnobex.meghaconsumerportel.Model.Retrofit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of bills or of payments, with the count of all of them. */
public class BillHistory {
    private Boolean status;
    private String error;
    @SerializedName("response")
    private BillHistoryResponse billHistoryResponse;

    public Boolean getStatus() { return status; }
    public String getError() { return error; }
    public BillHistoryResponse getBillHistoryResponse() { return billHistoryResponse; }

    /**
     * This class must stay Serializable while Login.LoginResponse, which is Serializable, holds
     * it. A key the JSON lacks leaves the initialised empty list in place, and count stays as
     * text.
     */
    public static class BillHistoryResponse implements Serializable {
        private String count;
        @SerializedName("bills")
        private ArrayList<Bill> listBill = new ArrayList<>();
        @SerializedName("payments")
        private ArrayList<Bill> listPayment = new ArrayList<>();

        public String getCount() { return count; }
        public ArrayList<Bill> getListBill() { return listBill; }
        public ArrayList<Bill> getListPayment() { return listPayment; }
    }
}
