/*
 * Envelope for complaint lists, with status and error at the top and the page under "response". It
 * also nests the complaint type list and its entries, which ComplaintTypeRootResponse uses as its
 * response.
 */
package com.velnobex.meghaconsumerportel.Model.Retrofit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ComplaintDetails {
    private Boolean status;
    private String error;
    @SerializedName("response")
    private ComplaintDetailsResponse complaintDetailsResponse;

    public Boolean getStatus() { return status; }
    public String getError() { return error; }
    public ComplaintDetailsResponse getComplaintDetailsResponse() { return complaintDetailsResponse; }

    /** A page of complaints, with the count of all that match. */
    public static class ComplaintDetailsResponse implements Serializable {
        private String count;
        /**
         * Filled from the "complaints" array; a missing key keeps the empty list.
         */
        @SerializedName("complaints")
        private ArrayList<Complaints> listComplaints = new ArrayList<>();

        public String getCount() { return count; }
        public ArrayList<Complaints> getListComplaints() { return listComplaints; }
    }

    /**
     * Read from the "complaint_types" key, though the field is named listComplaints.
     */
    public static class ListComplaintTypes implements Serializable {
        @SerializedName("complaint_types")
        private ArrayList<ComplaintType> listComplaints = new ArrayList<>();

        public ArrayList<ComplaintType> getListComplaints() { return listComplaints; }
    }

    public static class ComplaintType implements Serializable {
        /**
         * The id is kept as a String, so compare it as text with equals.
         */
        private String id;
        private String name;

        public String getId() { return id; }
        public String getName() { return name; }
    }
}
