/*
 * A flat record of Strings that Gson fills from JSON keys of the same names; only location_name,
 * district_name and state_name are renamed, to camelCase fields. Nothing is converted or checked,
 * so coded, numeric and date-like values all arrive as text, and a missing key leaves null.
 * Because it is Serializable, it can be serialized along with Login.LoginResponse, which holds it.
 */
package com.velnobex.meghaconsumerportel.Model.Retrofit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The consumer's record; codes (title, status, relation, consumer_type, house_type) are read through Constants. */
public class Consumer implements Serializable {
    /**
     * Text like every other field, so compare it with equals rather than ==.
     */
    private String id;
    /**
     * Constants.getConsumerTitle turns "1" to "4" into a title ending in a space, and turns
     * anything else, including null, into "".
     */
    private String title;
    private String name;
    /**
     * Constants.getConsumerType maps "1" to "3" and hands back any other value unchanged, null
     * included.
     */
    private String consumer_type;
    /**
     * Constants.consumerStatus maps "1" to "3"; other values pass through unchanged.
     */
    private String status;
    private String code;
    /**
     * Constants.getRelationType maps "1" to "3" to a label and anything else to "Relative".
     */
    private String relation;
    private String relative;
    private String email;
    private String aadhar;
    private String mobile;
    private String alt_mobile;
    private String usage_appliance;
    private String lpg_no;
    private String contact_person;
    private String payment_mode;
    /**
     * Kept as text. Constants.getCurrencyFormat accepts such a String and returns it unchanged
     * when it is not a number.
     */
    private String price;
    private String property_type_name;
    /**
     * Constants.getHouseType maps "1" and "2"; other values pass through.
     */
    private String house_type;
    private String owner_name;
    private String owner_phone;
    private String nearest_consumer;
    private String persons;
    private String authorized_signatory;
    private String authorized_signatory_designation;
    private String gst_number;
    private String consumption;
    private String required_png;
    private String max_consumption;
    private String required_pressure;
    private String required_flow;
    private String interest_longterm;
    private String authorized_signatory_signature;
    private String employee;
    private String usage_type;
    private String business_type;
    private String firm_nature;
    private String existing_fuel;
    private String refer_by;
    private String address1;
    private String address2;
    private String colony;
    private String city;
    private String landmark;
    /**
     * If one of these fields is renamed without its annotation, Gson will no longer fill it,
     * because it would then look for the field's own name.
     */
    @SerializedName("location_name")
    private String locationName;
    @SerializedName("district_name")
    private String districtName;
    @SerializedName("state_name")
    private String stateName;
    /**
     * Stored as text, which also keeps any leading zero.
     */
    private String pincode;

    /**
     * There are only getters and no setters, so after parsing, other classes can only read the
     * record.
     */
    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getName() { return name; }
    public String getConsumer_type() { return consumer_type; }
    public String getStatus() { return status; }
    public String getCode() { return code; }
    public String getRelation() { return relation; }
    public String getRelative() { return relative; }
    public String getEmail() { return email; }
    public String getAadhar() { return aadhar; }
    public String getMobile() { return mobile; }
    public String getAlt_mobile() { return alt_mobile; }
    public String getUsage_appliance() { return usage_appliance; }
    public String getLpg_no() { return lpg_no; }
    public String getContact_person() { return contact_person; }
    public String getPayment_mode() { return payment_mode; }
    public String getPrice() { return price; }
    public String getProperty_type_name() { return property_type_name; }
    public String getHouse_type() { return house_type; }
    public String getOwner_name() { return owner_name; }
    public String getOwner_phone() { return owner_phone; }
    public String getNearest_consumer() { return nearest_consumer; }
    public String getPersons() { return persons; }
    public String getAuthorized_signatory() { return authorized_signatory; }
    public String getAuthorized_signatory_designation() { return authorized_signatory_designation; }
    public String getGst_number() { return gst_number; }
    public String getConsumption() { return consumption; }
    public String getRequired_png() { return required_png; }
    public String getMax_consumption() { return max_consumption; }
    public String getRequired_pressure() { return required_pressure; }
    public String getRequired_flow() { return required_flow; }
    public String getInterest_longterm() { return interest_longterm; }
    public String getAuthorized_signatory_signature() { return authorized_signatory_signature; }
    public String getEmployee() { return employee; }
    public String getUsage_type() { return usage_type; }
    public String getBusiness_type() { return business_type; }
    public String getFirm_nature() { return firm_nature; }
    public String getExisting_fuel() { return existing_fuel; }
    public String getRefer_by() { return refer_by; }
    public String getAddress1() { return address1; }
    public String getAddress2() { return address2; }
    public String getColony() { return colony; }
    public String getCity() { return city; }
    public String getLandmark() { return landmark; }
    public String getLocationName() { return locationName; }
    public String getDistrictName() { return districtName; }
    public String getStateName() { return stateName; }
    public String getPincode() { return pincode; }
}
