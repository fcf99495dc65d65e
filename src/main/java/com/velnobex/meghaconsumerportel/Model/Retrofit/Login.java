/*
 * Status and error sit beside the "response" object, as in the other envelopes. The response
 * reuses the inner response types of BillHistory, ComplaintDetails, MeterImages and
 * NominationRootResponse, so login fills the same shapes the list replies do. All nested types are
 * Serializable, which Java serialization of the whole LoginResponse requires.
 */
package com.velnobex.meghaconsumerportel.Model.Retrofit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The login answer: the consumer, a session token and the first page of each screen's data. */
public class Login implements Serializable {
    private Boolean status;
    private String error;
    @SerializedName("response")
    private LoginResponse loginResponse;

    public Boolean getStatus() { return status; }
    public String getError() { return error; }
    public LoginResponse getLoginResponse() { return loginResponse; }

    public static class LoginResponse implements Serializable {
        private Consumer consumer;
        private String token;
        /**
         * Both histories share BillHistoryResponse. Entries under its "bills" key fill listBill
         * and those under "payments" fill listPayment, and an absent key leaves that list empty.
         */
        @SerializedName("bill_history")
        private BillHistory.BillHistoryResponse billHistory;
        @SerializedName("payment_history")
        private BillHistory.BillHistoryResponse paymentHistory;
        @SerializedName("complaint_details")
        private ComplaintDetails.ComplaintDetailsResponse complaintDetails;
        @SerializedName("meter_images")
        private MeterImages.MeterImagesResponse meterImages;
        /**
         * The data class gives a missing custom list an empty default, but an absent
         * "nomination_details" key leaves this field null.
         */
        @SerializedName("nomination_details")
        private NominationRootResponse.NominationResponse nominationDetails;

        public Consumer getConsumer() { return consumer; }
        public String getToken() { return token; }
        public BillHistory.BillHistoryResponse getBillHistory() { return billHistory; }
        public BillHistory.BillHistoryResponse getPaymentHistory() { return paymentHistory; }
        public ComplaintDetails.ComplaintDetailsResponse getComplaintDetails() { return complaintDetails; }
        public MeterImages.MeterImagesResponse getMeterImages() { return meterImages; }
        public NominationRootResponse.NominationResponse getNominationDetails() { return nominationDetails; }
    }
}
