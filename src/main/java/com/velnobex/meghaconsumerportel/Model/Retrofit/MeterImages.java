/*
 * Envelope for meter pictures, with status and error at the top. Under "response" it holds a count
 * with the "meter_images" array. The same MeterImage type also serves as UploadMeterImage's
 * response.
 */
package com.velnobex.meghaconsumerportel.Model.Retrofit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MeterImages {
    private Boolean status;
    private String error;
    @SerializedName("response")
    private MeterImagesResponse meterImagesResponse;

    public Boolean getStatus() { return status; }
    public String getError() { return error; }
    public MeterImagesResponse getMeterImagesResponse() { return meterImagesResponse; }

    /**
     * This class must stay Serializable while Login.LoginResponse holds it. A missing array key
     * keeps the empty list.
     */
    public static class MeterImagesResponse implements Serializable {
        private String count;
        @SerializedName("meter_images")
        private ArrayList<MeterImage> listMeterImages = new ArrayList<>();

        public String getCount() { return count; }
        public ArrayList<MeterImage> getListMeterImages() { return listMeterImages; }
    }

    /** A meter picture with its reading; imagestatus "3" means its bill is generated. */
    public static class MeterImage implements Serializable {
        private String id;
        /**
         * Image, reading and date are kept exactly as sent, all as text. The status is text too,
         * so compare it with equals.
         */
        private String image;
        private String reading;
        private String date;
        private String imagestatus;

        public String getId() { return id; }
        public String getImage() { return image; }
        public String getReading() { return reading; }
        public String getDate() { return date; }
        public String getImagestatus() { return imagestatus; }
    }
}
