/*
 * Home screen after login. onCreate takes the Login from the login_details extra, keeps its
 * LoginResponse in a field, shows the consumer's name and makes this activity the click listener
 * of six buttons. onClick picks the target activity by button id and attaches the matching part of
 * that LoginResponse as an extra.
 */
package com.velnobex.meghaconsumerportel.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnobex.meghaconsumerportel.Model.Retrofit.Login;
import com.velnobex.meghaconsumerportel.Model.Retrofit.MeterImages;
import com.velnobex.meghaconsumerportel.R;

/** Shows the consumer's name and opens each screen with its part of the login answer. */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    Context mContext = DashboardActivity.this;
    Login.LoginResponse loginResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Login loginDetails = (Login) getIntent().getSerializableExtra("login_details");
        // The login_details extra is required; onClick reads every extra from loginResponse, so it
        // is set here before any button can be pressed.
        loginResponse = loginDetails.getLoginResponse();

        TextView nameTV = findViewById(R.id.nameTV);
        nameTV.setText(loginResponse.getConsumer().getName());

        // Each id here must be matched in onClick; an id matched by no earlier branch falls
        // through to the nominations screen.
        int[] buttons = {R.id.consumerInfoBTN, R.id.billHistoryBTN, R.id.paymentHistoryBTN, R.id.complaintsBTN,
                R.id.meterImagesBTN, R.id.nominationsBTN};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent;
        if (id == R.id.consumerInfoBTN) {
            intent = new Intent(mContext, ConsumerInfoActivity.class);
            intent.putExtra("consumer_details", loginResponse.getConsumer());
        } else if (id == R.id.billHistoryBTN || id == R.id.paymentHistoryBTN) {
            // Bill and payment history share one screen and one bill_history key: type 1 carries
            // the bill history, type 2 the payment history, the same 1/2 values
            // BillPaginationAdapter uses to choose what it shows.
            boolean bills = id == R.id.billHistoryBTN;
            intent = new Intent(mContext, BillHistoryActivity.class);
            intent.putExtra("type", bills ? 1 : 2);
            intent.putExtra("bill_history", bills ? loginResponse.getBillHistory() : loginResponse.getPaymentHistory());
        } else if (id == R.id.complaintsBTN) {
            intent = new Intent(mContext, ComplaintsActivity.class);
            intent.putExtra("complaint_details", loginResponse.getComplaintDetails());
        } else if (id == R.id.meterImagesBTN) {
            intent = new Intent(mContext, MeterImagesActivity.class);
            MeterImages.MeterImagesResponse meterImages = loginResponse.getMeterImages();
            // Images are passed only when the list is non-empty; otherwise only the no_records
            // flag is sent, so exactly one of the two extras is set.
            if (meterImages != null && !meterImages.getListMeterImages().isEmpty()) {
                intent.putExtra("meter_images", meterImages);
            } else {
                intent.putExtra("no_records", true);
            }
        } else {
            intent = new Intent(mContext, NominationInfoActivity.class);
            intent.putExtra("nomination_details", loginResponse.getNominationDetails());
        }
        startActivity(intent);
    }
}
