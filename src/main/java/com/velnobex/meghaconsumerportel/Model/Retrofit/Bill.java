/*
 * Every field is a String that Gson fills from the JSON key of the same name, since none is
 * renamed, and a key the entry lacks leaves null. BillHistoryResponse uses this one shape for both
 * bills and payments, and BillDetailsResponse uses it for a single bill.
 */
package com.velnobex.meghaconsumerportel.Model.Retrofit;

import java.io.Serializable;

/** A bill, or a payment against one, as the consumer API sends it. */
public class Bill implements Serializable {
    private String id;
    private String invoice_id;
    private String invoice_no;
    private String date;
    private String amount;
    private String previous_reading;
    private String current_reading;
    private String units;
    private String due_date;
    private String payment_mode;

    public String getId() { return id; }
    public String getInvoice_id() { return invoice_id; }
    public String getInvoice_no() { return invoice_no; }
    public String getDate() { return date; }
    public String getAmount() { return amount; }
    public String getPrevious_reading() { return previous_reading; }
    public String getCurrent_reading() { return current_reading; }
    public String getUnits() { return units; }
    public String getDue_date() { return due_date; }
    public String getPayment_mode() { return payment_mode; }
}
