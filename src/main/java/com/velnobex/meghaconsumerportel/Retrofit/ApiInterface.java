/*
 * Declares the consumer endpoints as Retrofit calls, each a POST relative to the base URL given to
 * ApiClient. Form endpoints send @Field values URL-encoded, and Retrofit leaves out a field whose
 * value is null. That means a null search or filter is simply absent, while int fields such as
 * records and page are always sent. Responses are decoded by Gson into the model type named in
 * each Call, and uploadMeterImage alone sends a multipart body.
 */
package com.velnobex.meghaconsumerportel.Retrofit;

import com.velnobex.meghaconsumerportel.Model.Retrofit.BillDetails;
import com.velnobex.meghaconsumerportel.Model.Retrofit.BillHistory;
import com.velnobex.meghaconsumerportel.Model.Retrofit.ComplaintDetails;
import com.velnobex.meghaconsumerportel.Model.Retrofit.ComplaintTypeRootResponse;
import com.velnobex.meghaconsumerportel.Model.Retrofit.Login;
import com.velnobex.meghaconsumerportel.Model.Retrofit.MeterImageUpdate;
import com.velnobex.meghaconsumerportel.Model.Retrofit.MeterImages;
import com.velnobex.meghaconsumerportel.Model.Retrofit.RiseComplaint;
import com.velnobex.meghaconsumerportel.Model.Retrofit.UploadMeterImage;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The consumer API. Every method posts its form fields to the path of its own name and is
 * answered with {"status": bool, "error": "...", "response": ...}.
 */
public interface ApiInterface {

    /**
     * Sends the consumer number, password, a token and the app version. The app version is the
     * only field here that no other endpoint takes.
     */
    @FormUrlEncoded
    @POST("getLoginDetails")
    Call<Login> getLoginDetails(@Field("consumer_number") String consumerNumber, @Field("password") String password,
                                @Field("token") String token, @Field("app_version") String appVersion);

    /**
     * Pages are selected by records per page and page number, and search narrows the rows.
     * consumer_number, token and client_key travel alongside consumer_id.
     */
    @FormUrlEncoded
    @POST("getBillHistoryDetails")
    Call<BillHistory> getBillHistoryDetails(@Field("consumer_id") String consumerId, @Field("records") int records,
                                            @Field("page") int page, @Field("search") String search,
                                            @Field("consumer_number") String consumerNumber, @Field("token") String token,
                                            @Field("client_key") String clientKey);

    /**
     * Takes the same fields and decodes into the same BillHistory type as getBillHistoryDetails,
     * so both lists can be read by one model.
     */
    @FormUrlEncoded
    @POST("getPaymentHistoryDetails")
    Call<BillHistory> getPaymentHistoryDetails(@Field("consumer_id") String consumerId, @Field("records") int records,
                                               @Field("page") int page, @Field("search") String search,
                                               @Field("consumer_number") String consumerNumber, @Field("token") String token,
                                               @Field("client_key") String clientKey);

    /**
     * Needs only the bill and consumer ids, without the token or client_key sent by the list
     * endpoints.
     */
    @FormUrlEncoded
    @POST("getBillDetails")
    Call<BillDetails> getBillDetails(@Field("bill_id") String billId, @Field("consumer_id") String consumerId);

    /**
     * Besides paging and search, this call carries four filter fields: type, status, raised date
     * and resolved date. Passing null for any of them omits it from the form.
     */
    @FormUrlEncoded
    @POST("getComplaints")
    Call<ComplaintDetails> getComplaints(@Field("consumer_id") String consumerId, @Field("records") int records,
                                         @Field("page") int page, @Field("search") String search,
                                         @Field("complaint_type") String complaintType, @Field("complaint_status") String complaintStatus,
                                         @Field("raised_date") String raisedDate, @Field("resolved_date") String resolvedDate,
                                         @Field("consumer_number") String consumerNumber, @Field("token") String token,
                                         @Field("client_key") String clientKey);

    /**
     * Returns the list of complaint types for the consumer. RiseComplaint's complaint_type
     * presumably takes a key from this list.
     */
    @FormUrlEncoded
    @POST("getComplaintTypes")
    Call<ComplaintTypeRootResponse> getComplaintTypes(@Field("consumer_id") String consumerId);

    /**
     * Sends type and description as plain fields. The server's RiseComplaint reply is the only
     * result.
     */
    @FormUrlEncoded
    @POST("riseComplaint")
    Call<RiseComplaint> riseComplaint(@Field("consumer_id") String consumerId, @Field("complaint_type") String complaintType,
                                      @Field("description") String description);

    /**
     * Uses the same records, page and search paging as the history lists, but sends no token.
     */
    @FormUrlEncoded
    @POST("getMeterImages")
    Call<MeterImages> getMeterImages(@Field("consumer_id") String consumerId, @Field("records") int records,
                                     @Field("page") int page, @Field("search") String search);

    /** Deletes the meter image with this id. */
    @FormUrlEncoded
    @POST("updateMeterImage")
    Call<MeterImageUpdate> updateMeterImage(@Field("id") String id, @Field("consumer_id") String consumerId);

    /**
     * The image part has no name in its annotation because Retrofit requires a MultipartBody.Part
     * to carry its own form name. The two text parts are named here.
     */
    @Multipart
    @POST("uploadMeterImage")
    Call<UploadMeterImage> uploadMeterImage(@Part("consumer_id") RequestBody consumerId,
                                            @Part("current_reading") RequestBody currentReading,
                                            @Part MultipartBody.Part image);
}
