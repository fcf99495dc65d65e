/*
 * Checks the bill history screen's failure paths under Robolectric, logged in as consumer 1001.
 * With no active network, a search shows the error layout and its no-connection text, and a retry
 * after the network returns loads the list and a second page on scrolling. An HTTP 500 from a
 * throwaway local server shows the server error toast.
 */
package com.velnobex.meghaconsumerportel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.sun.net.httpserver.HttpServer;
import com.velnobex.meghaconsumerportel.Activity.BillHistoryActivity;
import com.velnobex.meghaconsumerportel.Activity.DashboardActivity;
import com.velnobex.meghaconsumerportel.Adapter.BillPaginationAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/** Offline and HTTP errors on the bill history screen. */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorsTest {

    /**
     * Sets api.url for the app; the second test points it elsewhere, and the rule's after step
     * clears it.
     */
    @Rule
    public final TestApp.Server server = new TestApp.Server();

    private BillHistoryActivity bills;

    @Before
    public void setUp() {
        DashboardActivity dashboard = TestApp.login("1001", "gas@1001");
        bills = TestApp.open(dashboard, R.id.billHistoryBTN, BillHistoryActivity.class);
    }

    @Test
    public void offlineShowsTheErrorViewAndRetryLoadsAgain() {
        ConnectivityManager cm = (ConnectivityManager) bills.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before retrying.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ((MaterialSearchView) bills.findViewById(R.id.search_view)).setQuery("INV-5003", true);

        View errorLayout = bills.findViewById(R.id.error_layout);
        TestApp.waitFor(() -> errorLayout.getVisibility() == View.VISIBLE);
        assertEquals("No internet connection", ((TextView) bills.findViewById(R.id.error_txt_cause)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry loads again; the progress bar going away marks the end of the load.
        bills.findViewById(R.id.error_btn_retry).performClick();
        TestApp.waitFor(() -> bills.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, errorLayout.getVisibility());
        RecyclerView recyclerView = bills.findViewById(R.id.recyclerView);
        BillPaginationAdapter adapter = (BillPaginationAdapter) recyclerView.getAdapter();
        assertEquals(11, adapter.getItemCount());
        // For i from 0 to 9 the invoice is 5012 - i, so INV-5012 leads and INV-5003 sits at
        // position 9; position 10 is not checked.
        for (int i = 0; i < 10; i++) assertEquals("INV-" + (5012 - i), adapter.getItem(i).getInvoice_no());

        // Scrolling to the end loads the next page: the count reaches 12 and INV-5001 lands at
        // position 11.
        recyclerView.scrollToPosition(10);
        TestApp.waitFor(() -> adapter.getItemCount() == 12);
        assertEquals("INV-5001", adapter.getItem(11).getInvoice_no());
    }

    @Test
    public void httpErrorShowsTheServerErrorMessage() throws Exception {
        // Port 0 lets the system pick a free port; every request gets status 500 and, with length
        // -1, no body.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        broken.start();
        System.setProperty("api.url", "http://127.0.0.1:" + broken.getAddress().getPort() + "/");
        try {
            bills.getBillDetailsFromServer("5011");
            TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Server broken", ShadowToast.getTextOfLatestToast());
        } finally {
            broken.stop(0);
        }
    }
}
