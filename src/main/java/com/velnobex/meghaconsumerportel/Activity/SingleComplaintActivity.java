/*
 * Detail screen for one complaint from the single_complaint extra: onCreate titles the screen with
 * its id and fills labelled fields, turning the status code into text with
 * ComplaintPaginationAdapter.getStatusText. Leaving by back or by the up arrow runs onBackPressed,
 * which returns the same Complaints object as single_complaint with RESULT_OK.
 */
package com.velnobex.meghaconsumerportel.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnobex.meghaconsumerportel.Adapter.ComplaintPaginationAdapter;
import com.velnobex.meghaconsumerportel.Model.Retrofit.Complaints;
import com.velnobex.meghaconsumerportel.R;

/** Shows one complaint and hands it back to the list as single_complaint when closed. */
public class SingleComplaintActivity extends AppCompatActivity {

    /**
     * Kept in a field so onBackPressed can send it back.
     */
    Complaints complaint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_complaint);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        complaint = (Complaints) getIntent().getSerializableExtra("single_complaint");
        // The extra is required; the title and every field are read from complaint.
        getSupportActionBar().setTitle("Complaint " + complaint.getId());
        ((TextView) findViewById(R.id.complaintIdTV)).setText("Complaint No: " + complaint.getId());
        ((TextView) findViewById(R.id.typeTV)).setText("Type: " + complaint.getComplaint_type_name());
        ((TextView) findViewById(R.id.statusTV)).setText("Status: " + ComplaintPaginationAdapter.getStatusText(this, complaint.getStatus()));
        ((TextView) findViewById(R.id.raisedDateTV)).setText("Raised On: " + complaint.getRaised_date());
        ((TextView) findViewById(R.id.resolvedDateTV)).setText("Resolved On: " + complaint.getResolved_date());
        ((TextView) findViewById(R.id.descriptionTV)).setText(complaint.getDescription());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result must be set before super.onBackPressed finishes the activity, since the
        // result in place at that moment is what the caller receives.
        intent.putExtra("single_complaint", complaint);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed so both exits return the complaint.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
