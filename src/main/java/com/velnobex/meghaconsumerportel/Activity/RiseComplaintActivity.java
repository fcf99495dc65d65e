/*
 * Complaint form. onCreate reads the consumer id saved at login and copies the types from the
 * complaint_details extra into listComplaintTypes. Their names go into a spinner in the same
 * order. submit checks the description and selection and maps the spinner position back to a type
 * id. On a true status riseComplaint shows the server's message, sets RESULT_OK and finishes, so
 * the caller can tell a complaint was stored. The up arrow closes without a result.
 */
package com.velnobex.meghaconsumerportel.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velnobex.meghaconsumerportel.Constants;
import com.velnobex.meghaconsumerportel.Model.Retrofit.ComplaintDetails;
import com.velnobex.meghaconsumerportel.Model.Retrofit.RiseComplaint;
import com.velnobex.meghaconsumerportel.NetworkInterceptor.NoConnectivityException;
import com.velnobex.meghaconsumerportel.R;
import com.velnobex.meghaconsumerportel.Retrofit.ApiClient;
import com.velnobex.meghaconsumerportel.Retrofit.ApiInterface;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Raises a complaint of one of the types passed in complaint_details; RESULT_OK once stored. */
public class RiseComplaintActivity extends AppCompatActivity {

    Context mContext = this;
    Spinner typeSpinner;
    EditText descriptionET;
    Button submitBTN;
    /**
     * Index-aligned with the spinner: entry i is the type whose name is shown at position i.
     */
    ArrayList<ComplaintDetails.ComplaintType> listComplaintTypes = new ArrayList<>();
    String consumerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rise_complaint);
        getSupportActionBar().setTitle("Raise Complaint");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read once here from the preferences LoginActivity filled after a successful login.
        consumerId = getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
                .getString(getString(R.string.consumer_id), "");

        ComplaintDetails.ListComplaintTypes complaintTypes =
                (ComplaintDetails.ListComplaintTypes) getIntent().getSerializableExtra("complaint_details");
        ArrayList<String> typeNames = new ArrayList<>();
        // Without the extra the list stays empty and the spinner has no items.
        if (complaintTypes != null) {
            listComplaintTypes.addAll(complaintTypes.getListComplaints());
        }
        for (ComplaintDetails.ComplaintType complaintType : listComplaintTypes) {
            typeNames.add(complaintType.getName());
        }

        typeSpinner = findViewById(R.id.typeSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, typeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        descriptionET = findViewById(R.id.descriptionET);
        submitBTN = findViewById(R.id.submitBTN);
        submitBTN.setOnClickListener(view -> submit());
    }

    private void submit() {
        String description = descriptionET.getText().toString().trim();
        if (description.isEmpty()) {
            descriptionET.setError("Enter description");
            Toasty.error(mContext, "Please enter the complaint description", Toast.LENGTH_LONG).show();
        } else if (typeSpinner.getSelectedItemPosition() < 0) {
            Toasty.error(mContext, "Please select a complaint type", Toast.LENGTH_LONG).show();
        } else {
            // The type's id, not its displayed name, is sent.
            riseComplaint(listComplaintTypes.get(typeSpinner.getSelectedItemPosition()).getId(), description);
        }
    }

    /**
     * Both callbacks dismiss the progress dialog shown here before reacting to the outcome.
     */
    private void riseComplaint(final String type, final String description) {
        final ProgressDialog mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Submitting complaint...");
        mProgressDialog.show();

        ApiInterface apiInterface = ApiClient.getApiClient(mContext, "https://api.example/services/ConsumerV3/");
        Call<RiseComplaint> call = apiInterface.riseComplaint(consumerId, type, description);
        call.enqueue(new Callback<RiseComplaint>() {
            @Override
            public void onResponse(Call<RiseComplaint> call, Response<RiseComplaint> response) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A 2xx answer with status false keeps the form open and shows the server's error
                // text.
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        Toasty.success(mContext, response.body().getResponse(), Toast.LENGTH_LONG).show();
                        // RESULT_OK is set only here; any other way out leaves the default
                        // RESULT_CANCELED.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toasty.error(mContext, response.body().getError(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Constants.serverError(mContext, response.code());
                }
            }

            @Override
            public void onFailure(Call<RiseComplaint> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.toString());
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Only a missing connection produces a message; other failures just close the
                // dialog and log.
                if (t instanceof NoConnectivityException) {
                    Toasty.error(mContext, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
