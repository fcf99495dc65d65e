/*
 * Exercises the bill and payment history screens against the test server started by the rule,
 * after logging in as consumer 1001 before each test. The lists are read through their
 * BillPaginationAdapter, and rows are tapped through their laid-out view holders. Started intents
 * are checked or launched as the next screen. Invoice links are compared with the MD5 of the bill
 * id from Constants.
 */
package com.velnobex.meghaconsumerportel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.velnobex.meghaconsumerportel.Activity.BillHistoryActivity;
import com.velnobex.meghaconsumerportel.Activity.BillPaymentActivity;
import com.velnobex.meghaconsumerportel.Activity.DashboardActivity;
import com.velnobex.meghaconsumerportel.Activity.PdfWebViewActivity;
import com.velnobex.meghaconsumerportel.Adapter.BillPaginationAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bill and payment history, bill details, the invoice viewer. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    @Rule
    public final TestApp.Server server = new TestApp.Server();

    private DashboardActivity dashboard;

    @Before
    public void setUp() {
        dashboard = TestApp.login("1001", "gas@1001");
    }

    /**
     * Reads the adapter from the list each time it is called, so tests see whatever adapter the
     * screen currently holds.
     */
    private static BillPaginationAdapter adapter(BillHistoryActivity activity) {
        return (BillPaginationAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static void tap(BillHistoryActivity activity, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        // A view holder exists only for a laid-out position, so the row is scrolled into view and
        // waited for before being clicked.
        recyclerView.scrollToPosition(position);
        TestApp.waitFor(() -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void billHistoryLoadsTheNextPageOnScroll() {
        BillHistoryActivity bills = TestApp.open(dashboard, R.id.billHistoryBTN, BillHistoryActivity.class);
        BillPaginationAdapter adapter = adapter(bills);
        assertEquals("Bill History", bills.getSupportActionBar().getTitle());
        assertEquals("INV-5012", adapter.getItem(0).getInvoice_no());

        ((RecyclerView) bills.findViewById(R.id.recyclerView)).scrollToPosition(adapter.getItemCount() - 1);
        TestApp.waitFor(() -> adapter.getItemCount() == 12);
        assertEquals("INV-5001", adapter.getItem(11).getInvoice_no());
    }

    @Test
    public void paymentSearchShowsTheInvoiceOrSaysNothingMatched() {
        BillHistoryActivity bills = TestApp.open(dashboard, R.id.paymentHistoryBTN, BillHistoryActivity.class);
        MaterialSearchView searchView = bills.findViewById(R.id.search_view);
        TextView noRecord = bills.findViewById(R.id.noRecordTV);

        // The lower-case query still matches INV-5003, so the match ignores case. The one result
        // is the payment with id 6003.
        searchView.setQuery("inv-5003", true);
        TestApp.waitFor(() -> adapter(bills).getItemCount() == 1);
        assertEquals("6003", adapter(bills).getItem(0).getId());

        // A query with no match empties the list and shows the query quoted in the message.
        searchView.setQuery("INV-9", true);
        TestApp.waitFor(() -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals("No results found for 'INV-9'", noRecord.getText().toString());
        assertEquals(0, adapter(bills).getItemCount());

        // The "All Records" query brings back the full list and hides the message again.
        searchView.setQuery("All Records", true);
        TestApp.waitFor(() -> adapter(bills).getItemCount() > 1);
        assertEquals(View.GONE, noRecord.getVisibility());
    }

    @Test
    public void tappingABillOrAPaymentOpensItsInvoice() {
        BillHistoryActivity bills = TestApp.open(dashboard, R.id.billHistoryBTN, BillHistoryActivity.class);
        tap(bills, 0);
        Intent view = shadowOf(bills).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link is the invoice base URL plus the MD5 hex of the bill id, here 5012.
        assertEquals("http://consumer.example/invoice/" + Constants.getMd5EncryptedString("5012"), view.getDataString());

        BillHistoryActivity payments = TestApp.open(dashboard, R.id.paymentHistoryBTN, BillHistoryActivity.class);
        assertEquals("Payment History", payments.getSupportActionBar().getTitle());
        // Payment 6011 sits in row 1. Tapping it opens the invoice of bill 5011, so a payment
        // links by its bill's id, not by its own.
        assertEquals("6011", adapter(payments).getItem(1).getId());
        tap(payments, 1);
        assertEquals("http://consumer.example/invoice/" + Constants.getMd5EncryptedString("5011"),
                shadowOf(payments).getNextStartedActivity().getDataString());
    }

    @Test
    public void billDetailsOpenTheBillScreen() {
        BillHistoryActivity bills = TestApp.open(dashboard, R.id.billHistoryBTN, BillHistoryActivity.class);
        // Calls the screen's fetch directly instead of tapping a row, then launches whatever
        // screen it starts.
        bills.getBillDetailsFromServer("5011");
        BillPaymentActivity bill = TestApp.launch(BillPaymentActivity.class, TestApp.nextStarted(bills));

        assertEquals("Invoice No: INV-5011", ((TextView) bill.findViewById(R.id.invoiceNoTV)).getText().toString());
        // The amount goes through the same rupee format checked in ConstantsTest, so 679 becomes
        // ₹679.00.
        assertEquals("Amount: ₹679.00", ((TextView) bill.findViewById(R.id.amountTV)).getText().toString());
    }

    @Test
    public void invoiceViewerLoadsTheViewerUrlForThePayment() {
        PdfWebViewActivity viewer = TestApp.launch(PdfWebViewActivity.class,
                new Intent().putExtra("paymentid", "INV 5011"));
        WebView webView = viewer.findViewById(R.id.pdfwebview);

        // The payment id is encoded once inside the invoice URL, and that whole URL is encoded
        // again as the viewer's url parameter. For example, "INV 5011" becomes INV%205011, which
        // then appears as INV%25205011.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url="
                        + Uri.encode("http://portal.utility.example/invoice/" + Uri.encode("INV 5011")),
                shadowOf(webView).getLastLoadedUrl());
    }
}
