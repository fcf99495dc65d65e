/*
 * Answer to a meter picture upload; its response is one MeterImages.MeterImage, shaped like an
 * entry of the meter_images list.
 */
package com.velnobex.meghaconsumerportel.Model.Retrofit;

public class UploadMeterImage {
    private Boolean status;
    private String error;
    private MeterImages.MeterImage response;

    public Boolean getStatus() { return status; }
    public String getError() { return error; }
    public MeterImages.MeterImage getResponse() { return response; }
}
