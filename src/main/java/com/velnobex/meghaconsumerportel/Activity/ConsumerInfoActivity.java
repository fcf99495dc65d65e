/*
 * Shows a consumer's profile as a list of label and value rows. onCreate reads the serialized
 * Consumer from the intent, and consumerDetails turns each present field into an entry in an
 * insertion-ordered map, many of them passed through Constants formatters, and joins the address
 * parts into one string. displayConsumerDetails then builds one row and a divider for each entry,
 * in that order. Without a consumer in the intent the map stays empty and no rows are added.
 */
package com.velnobex.meghaconsumerportel.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnobex.meghaconsumerportel.Constants;
import com.velnobex.meghaconsumerportel.Model.Retrofit.Consumer;
import com.velnobex.meghaconsumerportel.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ConsumerInfoActivity extends AppCompatActivity {

    private Context mContext = this;

    LinearLayout consumerLayout;
    SharedPreferences sharedPreferences;
    String consumerNum,consumerId ,consumerType;
    Consumer consumer;
    /**
     * The insertion order of this map is the display order; Address is put last.
     */
    HashMap<String,String> detailsMap = new LinkedHashMap<>();
    /**
     * Collects the address parts; its final text becomes the Address entry.
     */
    StringBuilder address = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_info);

        consumerLayout = findViewById(R.id.consumerLayout);

        // Both checks guard the cast; displayConsumerDetails runs either way and shows nothing
        // when the map is empty.
        if (getIntent().getExtras()!=null&&getIntent().getSerializableExtra("consumer_details")!=null){
            consumer = (Consumer) getIntent().getSerializableExtra("consumer_details");
            consumerDetails(consumer);
        }
        displayConsumerDetails();
        navBar();
    }

    private void navBar() {
        getSupportActionBar().setTitle("Consumer Information");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void sessionDetails() {
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE);
        consumerNum = sharedPreferences.getString(getString(R.string.consumer_number), "");
        consumerId = sharedPreferences.getString(getString(R.string.consumer_id), "");
        consumerType = sharedPreferences.getString(getString(R.string.consumer_type),"");
    }

    /**
     * Each field is added only when isNotNullOrEmpty passes, so null, empty and "0" values give no
     * row; labels are fixed strings except for the relation row.
     */
    public void consumerDetails(Consumer consumer) {
        if (isNotNullOrEmpty(consumer.getName())) {
            String username;
            // Only consumer type "1" gets the title prefix from Constants.getConsumerTitle; other
            // types show the bare name.
            if ("1".equals(consumer.getConsumer_type()))
                username = Constants.getConsumerTitle(consumer.getTitle()) + consumer.getName();
            else
                username = consumer.getName();

            detailsMap.put("Name",username);
        }

        if (isNotNullOrEmpty(consumer.getStatus())){
            detailsMap.put("Consumer Status",Constants.consumerStatus(consumer.getStatus()));
        }

        if (isNotNullOrEmpty(consumer.getCode())){
            detailsMap.put("Consumer Number",consumer.getCode());
        }


            Log.e("relation ", " relation " + consumer.getRelation() + "data " + consumer.getRelative());
        // Needs both parts: the relation code picks the row's label through
        // Constants.getRelationType, and the relative's name is its value.
        if (isNotNullOrEmpty(consumer.getRelative()) && isNotNullOrEmpty(consumer.getRelation())) {

            String relationType = Constants.getRelationType(consumer.getRelation());
            detailsMap.put(relationType,consumer.getRelative());

        }
        if (isNotNullOrEmpty(consumer.getConsumer_type())) {

            // Coded fields such as connection type, status and house type are shown through
            // Constants lookups, and the price through its currency formatter; the rest are shown
            // as received.
            detailsMap.put("Type of Connection",Constants.getConsumerType(consumer.getConsumer_type()));
        }

        if (isNotNullOrEmpty(consumer.getEmail())) {
            detailsMap.put("Email",consumer.getEmail());
        }

        if (isNotNullOrEmpty(consumer.getAadhar())) {

            detailsMap.put("Aadhar",consumer.getAadhar());

        }

        if (isNotNullOrEmpty(consumer.getMobile())) {

            detailsMap.put("Contact Number",consumer.getMobile());
        }

        if (isNotNullOrEmpty(consumer.getAlt_mobile())) {

            detailsMap.put("Alternative Mobile",consumer.getAlt_mobile());
        }
        if (isNotNullOrEmpty(consumer.getUsage_appliance())){
            detailsMap.put("Usage Appliance",consumer.getUsage_appliance());
        }

        if (isNotNullOrEmpty(consumer.getLpg_no())){
            detailsMap.put("LPG No",consumer.getLpg_no());
        }
        if (isNotNullOrEmpty(consumer.getContact_person())){
            detailsMap.put("Contact Person",consumer.getContact_person());
        }
        if (isNotNullOrEmpty(consumer.getPayment_mode())){
            detailsMap.put("Payment Mode",consumer.getPayment_mode());
        }
        if (isNotNullOrEmpty(consumer.getPrice())){
            detailsMap.put("PNG Price As Per Agreement",Constants.getCurrencyFormat(consumer.getPrice()));
        }
        if (isNotNullOrEmpty(consumer.getProperty_type_name())){
            detailsMap.put("Property Type",consumer.getProperty_type_name());
        }
        if (isNotNullOrEmpty(consumer.getHouse_type())){
            detailsMap.put("House Type",Constants.getHouseType(consumer.getHouse_type()));
        }
        if (isNotNullOrEmpty(consumer.getOwner_name())){
            detailsMap.put("Owner Name",consumer.getOwner_name());
        }
        if (isNotNullOrEmpty(consumer.getOwner_phone())){
            detailsMap.put("Owner Phone",consumer.getOwner_phone());
        }
        if (isNotNullOrEmpty(consumer.getNearest_consumer())){
            detailsMap.put("Nearest Consumer",consumer.getNearest_consumer());
        }
        if (isNotNullOrEmpty(consumer.getPersons())){
            detailsMap.put("Persons",consumer.getPersons());
        }
        if (isNotNullOrEmpty(consumer.getAuthorized_signatory())){
            detailsMap.put("Authorized Signatory",consumer.getAuthorized_signatory());
        }
        if (isNotNullOrEmpty(consumer.getAuthorized_signatory_designation())){
            detailsMap.put("Authorized Signatory Designation",consumer.getAuthorized_signatory_designation());
        }
        if (isNotNullOrEmpty(consumer.getGst_number())){
            detailsMap.put("GST Number",consumer.getGst_number());
        }
        if (isNotNullOrEmpty(consumer.getConsumption())){
            detailsMap.put("Consumption",consumer.getConsumption());
        }
        if (isNotNullOrEmpty(consumer.getRequired_png())){
            detailsMap.put("Required PNG Per Day",consumer.getRequired_png());
        }
        if (isNotNullOrEmpty(consumer.getMax_consumption())){
            detailsMap.put("Peak Hour Consumption Per Hour",consumer.getMax_consumption());
        }
        if (isNotNullOrEmpty(consumer.getRequired_pressure())){
            detailsMap.put("Pressure In Kg/Cm2",consumer.getRequired_pressure());
        }
        if (isNotNullOrEmpty(consumer.getRequired_flow())){
            detailsMap.put("Flow In SCM/Hr",consumer.getRequired_flow());
        }
        if (isNotNullOrEmpty(consumer.getInterest_longterm())){
            detailsMap.put("Interested in long term",consumer.getInterest_longterm());
        }
        if (isNotNullOrEmpty(consumer.getAuthorized_signatory_signature())){
            detailsMap.put("Authorized Signatory Signature",consumer.getAuthorized_signatory_signature());
        }
        if (isNotNullOrEmpty(consumer.getEmployee())){
            detailsMap.put("Employee",consumer.getEmployee());
        }
        if (isNotNullOrEmpty(consumer.getUsage_type())){
            detailsMap.put("Usage Type",consumer.getUsage_type());
        }
        if (isNotNullOrEmpty(consumer.getBusiness_type())){
            detailsMap.put("Business Type",consumer.getBusiness_type());
        }
        if (isNotNullOrEmpty(consumer.getFirm_nature())){
            detailsMap.put("Firm Nature",consumer.getFirm_nature());
        }
        if (isNotNullOrEmpty(consumer.getExisting_fuel())){
            detailsMap.put("Existing Fuel",consumer.getExisting_fuel());
        }
        if (isNotNullOrEmpty(consumer.getRefer_by())){
            detailsMap.put("Refer By",consumer.getRefer_by());
        }



        // Every part except state and pincode is followed by ", "; for example, city "A", state
        // "S" and pincode "123" with nothing else give "A, S-123".
        if (isNotNullOrEmpty(consumer.getAddress1())) {
            address.append(consumer.getAddress1());
            address.append(", ");
        }

        if (isNotNullOrEmpty(consumer.getAddress2())) {
            address.append(consumer.getAddress2());
            address.append(", ");

        }

        if (isNotNullOrEmpty(consumer.getColony())) {
            address.append(consumer.getColony());
            address.append(", ");
        }

        if (isNotNullOrEmpty(consumer.getCity())) {
            address.append(consumer.getCity());
            address.append(", ");
        }

        if (isNotNullOrEmpty(consumer.getLandmark())) {
            address.append(consumer.getLandmark());
            address.append(", ");
        }

        if (isNotNullOrEmpty(consumer.getLocationName())){
            address.append(consumer.getLocationName());
            address.append(", ");
        }

        if (isNotNullOrEmpty(consumer.getDistrictName())){
            address.append(consumer.getDistrictName());
            address.append(", ");
        }

        if (isNotNullOrEmpty(consumer.getStateName())) {
            address.append(consumer.getStateName());

        }

        // The pincode is joined with a dash and no space.
        if (isNotNullOrEmpty(consumer.getPincode())) {
            address.append("-");
            address.append(consumer.getPincode());
        }
        // Added even when no address part was present, in which case the Address row shows an
        // empty value.
        detailsMap.put("Address",address.toString());

    }

    /**
     * Each entry becomes a horizontal row whose label and value TextViews both have width 0 and
     * weight 1, so they split the row into equal halves and long values wrap inside their half.
     */
    public void displayConsumerDetails(){
        for (String key : detailsMap.keySet()){
            LinearLayout layout = new LinearLayout(mContext); layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,2);
            layout.setLayoutParams(layoutParams);
            TextView keyTV = new TextView(mContext);
            keyTV.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            keyTV.setText(key);
            // setTextSize without a unit uses scaled pixels: labels are 12 and values are 15 in
            // black.
            keyTV.setTextSize(12);
            TextView valueTV = new TextView(mContext);
            valueTV.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            valueTV.setText(detailsMap.get(key));
            valueTV.setTextSize(15);
            valueTV.setTextColor(getResources().getColor(android.R.color.black));

            // Thin grey divider between rows
            View view = new View(mContext);
            // The divider is 1 pixel high with 20 pixels of margin above and below, and it is
            // added after every row, including the last.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
            dividerParams.setMargins(0,20,0,20);
            view.setLayoutParams(dividerParams);
            view.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
            layout.addView(keyTV);
            layout.addView(valueTV);
            consumerLayout.addView(layout);
            consumerLayout.addView(view);
        }
    }

    public Boolean isNotNullOrEmpty(String data) {
        // A field whose text is exactly "0" is hidden just like a null or empty one.
        return (data != null && !data.isEmpty() && !data.equalsIgnoreCase("0"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up only finishes the activity; other items fall through to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
