/*
 * Lets the user pick complaint filters (status, type, raised date and resolved date), fetches the
 * matching complaints and returns them to the caller as an activity result. onCreate runs its
 * steps in a fixed order: stored session values first, then the complaint-type list and earlier
 * filter values from the intent, then the spinner data built from that list, then the views that
 * read it. The spinner listeners keep statusKey and typeKey in step with the selection, and the
 * two date fields are filled only through the date pickers. Apply, or confirming the back-press
 * dialog, sends the current filters to the server, and a successful reply goes into the result
 * intent before the activity finishes.
 */
package com.velnobex.meghaconsumerportel.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velnobex.meghaconsumerportel.Constants;
import com.velnobex.meghaconsumerportel.Model.Retrofit.ComplaintDetails;
import com.velnobex.meghaconsumerportel.NetworkInterceptor.NoConnectivityException;
import com.velnobex.meghaconsumerportel.R;
import com.velnobex.meghaconsumerportel.Retrofit.ApiClient;
import com.velnobex.meghaconsumerportel.Retrofit.ApiInterface;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintFilterActivity extends AppCompatActivity {

    Spinner statusSpinner, typeSpinner;
    /**
     * Keys and labels are copied from the same ordered map, so index i in typeKeys and typeValues
     * (or statusKeys and statusValues) names one entry, which is also spinner position i.
     */
    ArrayList<String> typeValues, statusValues, typeKeys, statusKeys;
    EditText raisedET, resolvedET;
    Button applyBTN;
    SharedPreferences sharedPreferences;
    Context mContext = this;
    String consumerName,consumerId,consumerMobile,consumerNum,consumerType,token;
    ComplaintDetails.ListComplaintTypes complaintTypesResponse;
    ArrayList<ComplaintDetails.ComplaintType> listComplaintTypes = new ArrayList<>();
    ApiInterface apiInterface;
    /**
     * LinkedHashMap keeps insertion order, and that order is the order the spinner shows its
     * options in.
     */
    HashMap<String,String> statusMap = new LinkedHashMap<>();
    HashMap<String,String> typeMap = new LinkedHashMap<>();
    /**
     * Server-side keys of the selected type and status; only the spinner listener sets them, and
     * they are sent as-is in the request and the result intent.
     */
    String typeKey,statusKey;
    AlertDialog.Builder alertBuilder;
    AlertDialog alertDialog;
    /**
     * Filter values the screen was opened with; they are compared with the current selection to
     * decide whether back needs a confirmation.
     */
    String initialType = "",initialStatus = "",initialRaisedDate = "",initialResolvedDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_filter);
        sessionDetails();
        // Must run before dataForSpinner, because the type map is built from the list read here,
        // and initialization in turn needs the finished lists.
        dataFromIntent();
        dataForSpinner();
        initialization();
        getSupportActionBar().setTitle("Filter");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void sessionDetails() {
        // Reads the logged-in consumer's values from the app's private preferences, each falling
        // back to an empty string; consumerId, consumerNum and token are the ones sent with the
        // complaints request.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE);
        consumerNum = sharedPreferences.getString(getString(R.string.consumer_number), "");
        consumerId = sharedPreferences.getString(getString(R.string.consumer_id), "");
        consumerType = sharedPreferences.getString(getString(R.string.consumer_type),"");
        consumerName = sharedPreferences.getString(getString(R.string.consumer_name), "");
        consumerMobile = sharedPreferences.getString(getString(R.string.consumer_mobile), "");
        token = sharedPreferences.getString(getString(R.string.token),"");
    }

    private void dataFromIntent() {
        complaintTypesResponse = (ComplaintDetails.ListComplaintTypes) getIntent().getSerializableExtra("complaint_details");
        if (complaintTypesResponse != null){
            // Without the serialized list, only the fixed All and Others types are offered.
            listComplaintTypes.addAll(complaintTypesResponse.getListComplaints());
        }
        initialType = getIntent().getStringExtra("complaint_type");
        initialStatus = getIntent().getStringExtra("complaint_status");
        initialRaisedDate = getIntent().getStringExtra("raised_date");
        initialResolvedDate = getIntent().getStringExtra("resolved_date");
    }


    private void dataForSpinner() {
        // The empty key stands for All, meaning no status filter; for example, position 2 of the
        // status spinner is key "1", Awaiting Feedback.
        statusMap.put("","All");
        statusMap.put("0","Open");
        statusMap.put("1","Awaiting Feedback");
        statusMap.put("2","Closed");
        statusKeys = new ArrayList<>(statusMap.keySet()); statusValues = new ArrayList<>(statusMap.values());
        typeMap.put("","All");
        for (ComplaintDetails.ComplaintType complaintType : listComplaintTypes){

                // Type ids from the server become keys in list order; a repeated id keeps its
                // first position but takes the later name.
                typeMap.put(complaintType.getId(),complaintType.getName());
        }
        // Put last so Others appears at the end; if the server list already held id "0", that
        // entry keeps its earlier position but its label becomes Others.
        typeMap.put("0","Others");
        typeValues = new ArrayList<>(typeMap.values()); typeKeys = new ArrayList<>(typeMap.keySet());
    }


    private void initialization() {
        statusSpinner = findViewById(R.id.statusSpinner); typeSpinner = findViewById(R.id.typeSpinner);
        raisedET = findViewById(R.id.raisedET); resolvedET = findViewById(R.id.resolvedET);
        // The last argument tells the shared listener which key field to update: 1 for status, 2
        // for type.
        loadSpinner(statusSpinner,statusValues,statusMap,1); loadSpinner(typeSpinner,typeValues,typeMap,2);

        // TYPE_NULL stops the soft keyboard from opening, so dates can only be entered through the
        // pickers below.
        raisedET.setInputType(InputType.TYPE_NULL); resolvedET.setInputType(InputType.TYPE_NULL);

        //Date Picker
        raisedET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date each time, not on the date already in the
                // field.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,new RaisedDateSetListener(),year,month,day);
                datePickerDialog.show();
            }
        });
        resolvedET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,new ResolvedDateSetListener(),year,month,day);
                datePickerDialog.show();
            }
        });

        applyBTN = findViewById(R.id.applyBTN);
        applyBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getComplaintsFromServer();
            }
        });
        // Restores the earlier selection by looking up the key's position; for example, initial
        // status "2" sits at index 3, Closed. An empty value means All, which is already at
        // position 0.
        if (!initialStatus.isEmpty()){
            int index = statusKeys.indexOf(initialStatus);
            statusSpinner.setSelection(index);
        }
        if (!initialType.isEmpty()){
            int index = typeKeys.indexOf(initialType);
            typeSpinner.setSelection(index);
        }
        if (!initialRaisedDate.isEmpty()){
            raisedET.setText(initialRaisedDate);
        }
        if (!initialResolvedDate.isEmpty()){
            resolvedET.setText(initialResolvedDate);
        }
    }

    /**
     * Parses the text as day-month-year with dashes and formats it back in the same pattern, so
     * single-digit parts gain a leading zero; text that cannot be parsed prints its stack trace
     * and gives an empty string.
     */
    public static String convertDate(String dateText) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = format.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String returnDate = "";
        if(date != null)
            returnDate = format.format(date);
        return returnDate;
    }

    /**
     * Binds the labels to the spinner and adds a listener that turns the chosen label back into
     * its map key and stores it in statusKey or typeKey, depending on type.
     */
    private void loadSpinner(Spinner spinner, final ArrayList<String> listValues, final HashMap<String, String> listMap, final int type) {
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, listValues);
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(stringArrayAdapter);
        stringArrayAdapter.notifyDataSetChanged();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The label at the chosen position is passed along with its map to
                // Constants.getKeyFromValue, and the string form of the result becomes the key.
                String key = Constants.getKeyFromValue(listMap,listValues.get(i)).toString();
                switch (type){
                    case 1:
                        statusKey = key;
                        break;
                    case 2:
                        typeKey = key;
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Hands the filters and the fetched response back to the calling activity through setResult,
     * then closes; the date texts go back exactly as shown in the fields, possibly empty.
     */
    private void navigatingToComplaints(ComplaintDetails.ComplaintDetailsResponse complaintDetailsResponse) {
        Intent intent = new Intent(mContext,ComplaintsActivity.class);
        intent.putExtra("raised_date",raisedET.getText().toString());
        intent.putExtra("resolved_date",resolvedET.getText().toString());
        intent.putExtra("complaint_status",statusKey);
        intent.putExtra("complaint_type",typeKey);
        intent.putExtra("complaint_details",complaintDetailsResponse);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Confirmation shown when back is pressed with changed filters: No leaves without applying
     * them, and Yes runs the same request as Apply, closing only after a successful reply.
     */
    private void showFilterAlert() {
        alertBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.filter_alert_layout ,null);

        TextView noTextView = view.findViewById(R.id.noTV);
        TextView yesTextView = view.findViewById(R.id.yesTV);

        noTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getComplaintsFromServer();
            }
        });

        alertBuilder.setView(view);
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog so it is not left showing over a paused activity; the next back
        // press builds a new one.
        if (alertDialog!=null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

    // True when every filter still matches the values the screen was opened with
    private Boolean checkFiltersUnchanged(){
        // If a key has not been set yet, equals returns false.
        return initialType.equals(typeKey) &&
                initialRaisedDate.equals(raisedET.getText().toString()) &&
                initialResolvedDate.equals(resolvedET.getText().toString()) &&
                initialStatus.equals(statusKey);
    }


    public void getComplaintsFromServer() {

        // Each request shows a new indeterminate progress dialog, which both callbacks dismiss.
        final ProgressDialog mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading complaints...");
        mProgressDialog.show();
        apiInterface  = ApiClient.getApiClient(mContext,"https://consumer-api.example/services/ConsumerV3/");
        Call<ComplaintDetails> call;
        // Sends the current keys and the raw texts of the date fields, so an empty date field is
        // sent as an empty string.
        call = apiInterface.getComplaints (consumerId,100,1,null,typeKey,statusKey,raisedET.getText().toString(),resolvedET.getText().toString(),consumerNum,token,"YOUR_CLIENT_ID");
        call.enqueue(new Callback<ComplaintDetails>() {
            @Override
            public void onResponse(Call<ComplaintDetails> call, Response<ComplaintDetails> response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    // A 2xx reply can still report failure in its body; in that case the server's
                    // error text is shown and the screen stays open.
                    if(response.body().getStatus()){
                        ComplaintDetails.ComplaintDetailsResponse complaintDetailsResponse = response.body().getComplaintDetailsResponse();
                        navigatingToComplaints(complaintDetailsResponse);
                    }
                    else {
                        Toasty.error(mContext,response.body().getError(),Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Non-2xx replies are passed with their HTTP code to Constants.serverError.
                    Constants.serverError(mContext, response.code());
                }
            }

            @Override
            public void onFailure(Call<ComplaintDetails> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.toString());
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // Only a NoConnectivityException shows a message; any other failure is just logged
                // and the progress dialog closed.
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(mContext, "No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public class RaisedDateSetListener implements android.app.DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            // Day and month are padded to two digits, and the picker's month is zero-based, hence
            // the +1; day 7 with month index 2 gives "07-03-" followed by the year, matching the
            // dd-MM-yyyy pattern in convertDate.
            String dayofmonth = String.format("%02d", dayOfMonth);
            String monthofyear = String.format("%02d", month + 1);

            raisedET.setText(dayofmonth+"-"+monthofyear+"-"+year+"");

        }
    }

    /**
     * Formats the picked date the same way as RaisedDateSetListener, but writes it to the
     * resolved-date field.
     */
    public class ResolvedDateSetListener implements android.app.DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            String dayofmonth = String.format("%02d", dayOfMonth);
            String monthofyear = String.format("%02d", month + 1);

            resolvedET.setText(dayofmonth+"-"+monthofyear+"-"+year+"");
        }
    }

    @Override
    public void onBackPressed() {

        // When nothing was changed, back leaves at once. Otherwise a dialog asks whether to apply
        // the filters first.
        if (checkFiltersUnchanged()){
            finish();
        }
        else {
            showFilterAlert();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clear, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes at once, without the unchanged-filter check that back performs.
            case android.R.id.home:
                finish();
                break;
            case R.id.clear:

                // Resets both spinners to position 0, which is All with key "", and empties both
                // dates; nothing is fetched until Apply or the back dialog.
                typeSpinner.setSelection(0);statusSpinner.setSelection(0);resolvedET.setText("");raisedET.setText("");
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
