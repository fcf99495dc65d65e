/*
 * Shows one bill passed in the bill_details extra: onCreate sets an up arrow and fills six
 * labelled TextViews from the Bill, formatting the amount with Constants.getCurrencyFormat, and
 * the up arrow finishes the screen.
 */
package com.velnobex.meghaconsumerportel.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnobex.meghaconsumerportel.Constants;
import com.velnobex.meghaconsumerportel.Model.Retrofit.Bill;
import com.velnobex.meghaconsumerportel.R;

/** Shows the bill that BillHistoryActivity fetched (extra bill_details). */
public class BillPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_payment);
        getSupportActionBar().setTitle("Bill Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without the extra the views keep their layout text. Readings show as previous - current,
        // e.g. "Reading: 120 - 245".
        Bill bill = (Bill) getIntent().getSerializableExtra("bill_details");
        if (bill != null) {
            ((TextView) findViewById(R.id.invoiceNoTV)).setText("Invoice No: " + bill.getInvoice_no());
            ((TextView) findViewById(R.id.dateTV)).setText("Bill Date: " + bill.getDate());
            ((TextView) findViewById(R.id.readingTV)).setText("Reading: " + bill.getPrevious_reading() + " - " + bill.getCurrent_reading());
            ((TextView) findViewById(R.id.unitsTV)).setText("Units: " + bill.getUnits());
            ((TextView) findViewById(R.id.amountTV)).setText("Amount: " + Constants.getCurrencyFormat(bill.getAmount()));
            ((TextView) findViewById(R.id.dueDateTV)).setText("Due Date: " + bill.getDue_date());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes this activity, returning to the one below it on the back
            // stack.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
