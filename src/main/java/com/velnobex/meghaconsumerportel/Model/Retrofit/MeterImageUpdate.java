/*
 * Answer with a plain String response and, unlike most envelopes here, no error field.
 */
package com.velnobex.meghaconsumerportel.Model.Retrofit;

public class MeterImageUpdate {
    private Boolean status;
    private String response;

    public Boolean getStatus() { return status; }
    public String getResponse() { return response; }
}
