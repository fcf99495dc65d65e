/*
 * Gson fills each String field from the JSON key of the same name and leaves null where a key is
 * missing. Status and both dates stay as text, so status checks use string equality and dates need
 * parsing before any comparison.
 */
package com.velnobex.meghaconsumerportel.Model.Retrofit;

import java.io.Serializable;

/** One complaint. Status "0" is open, "1" awaiting feedback, "2" closed; dates are dd-MM-yyyy. */
public class Complaints implements Serializable {
    private String id;
    private String complaint_type;
    private String complaint_type_name;
    private String description;
    private String status;
    private String raised_date;
    private String resolved_date;

    public String getId() { return id; }
    public String getComplaint_type() { return complaint_type; }
    public String getComplaint_type_name() { return complaint_type_name; }
    public String getDescription() { return description; }
    public String getStatus() { return status; }
    public String getRaised_date() { return raised_date; }
    public String getResolved_date() { return resolved_date; }
}
