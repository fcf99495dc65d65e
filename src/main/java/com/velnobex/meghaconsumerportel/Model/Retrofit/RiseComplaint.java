package com.velnobex.meghaconsumerportel.Model.Retrofit;

/** The answer to a raised complaint: its message, or the error. */
public class RiseComplaint {
    private Boolean status;
    private String error;
    private String response;

    public Boolean getStatus() { return status; }
    public String getError() { return error; }
    public String getResponse() { return response; }
}
