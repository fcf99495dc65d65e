/*
 * Exercises the complaint list against the test server, logged in as consumer 1001 with the list
 * open before each test. Screens started from the list are launched from their intents. Because
 * Robolectric does not deliver activity results by itself, returnResult passes each finished
 * screen's result back to the list, and the adapter is then checked for what the list made of it.
 */
package com.velnobex.meghaconsumerportel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnobex.meghaconsumerportel.Activity.ComplaintFilterActivity;
import com.velnobex.meghaconsumerportel.Activity.ComplaintsActivity;
import com.velnobex.meghaconsumerportel.Activity.DashboardActivity;
import com.velnobex.meghaconsumerportel.Activity.RiseComplaintActivity;
import com.velnobex.meghaconsumerportel.Activity.SingleComplaintActivity;
import com.velnobex.meghaconsumerportel.Adapter.ComplaintPaginationAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The complaint list, raising a complaint, filtering. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    @Rule
    public final TestApp.Server server = new TestApp.Server();

    private ComplaintsActivity complaints;
    private ComplaintPaginationAdapter adapter;

    @Before
    public void setUp() {
        DashboardActivity dashboard = TestApp.login("1001", "gas@1001");
        complaints = TestApp.open(dashboard, R.id.complaintsBTN, ComplaintsActivity.class);
        adapter = (ComplaintPaginationAdapter) ((RecyclerView) complaints.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** Hands the finished screen's result back to the list, as the system does. */
    private void returnResult(Intent started, Activity finished) {
        // Only a finished screen has a final result, so the handover is refused until the screen
        // is finishing.
        assertTrue(finished.isFinishing());
        shadowOf(complaints).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void listOpensAComplaintAndBackGoesToTheDashboard() {
        // The title shows the count of complaints loaded, seven for this consumer.
        assertEquals("Complaints (7)", complaints.getSupportActionBar().getTitle());
        assertEquals(7, adapter.getItemCount());

        RecyclerView recyclerView = complaints.findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> recyclerView.findViewHolderForAdapterPosition(1) != null);
        recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(complaints).getNextStartedActivity();
        SingleComplaintActivity single = TestApp.launch(SingleComplaintActivity.class, started);
        // Row 1 is complaint 7006, whose status shows as Awaiting Feedback.
        assertEquals("Status: Awaiting Feedback", ((TextView) single.findViewById(R.id.statusTV)).getText().toString());
        single.onBackPressed();
        returnResult(started, single);
        assertEquals("7006", adapter.getItem(1).getId());

        // Back from the list starts the dashboard again, passing the login details it needs,
        // instead of only closing.
        complaints.onBackPressed();
        Intent dashboard = TestApp.nextStarted(complaints);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(dashboard.hasExtra("login_details"));
    }

    @Test
    public void startedWithoutComplaintsShowsAnEmptyList() {
        // This intent carries none of the extras the dashboard passes, and the list is then empty
        // rather than failing.
        ComplaintsActivity empty = TestApp.launch(ComplaintsActivity.class, new Intent(complaints, ComplaintsActivity.class));
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void raisedComplaintAppearsOnceInTheList() {
        shadowOf(complaints).clickMenuItem(R.id.add);
        Intent started = TestApp.nextStarted(complaints);
        RiseComplaintActivity rise = TestApp.launch(RiseComplaintActivity.class, started);

        // An empty description is refused with a toast, and the screen stays open.
        rise.findViewById(R.id.submitBTN).performClick();
        assertEquals("Please enter the complaint description", ShadowToast.getTextOfLatestToast());
        assertTrue(!rise.isFinishing());

        ((Spinner) rise.findViewById(R.id.typeSpinner)).setSelection(1);
        ((EditText) rise.findViewById(R.id.descriptionET)).setText("Meter glass is cracked");
        rise.findViewById(R.id.submitBTN).performClick();
        TestApp.waitFor(rise::isFinishing);
        returnResult(started, rise);

        // After the new complaint's result, the list holds eight entries with the new one first.
        // Its type name comes from spinner position 1, and its status is "0".
        TestApp.waitFor(() -> adapter.getItemCount() == 8);
        assertEquals("Meter glass is cracked", adapter.getItem(0).getDescription());
        assertEquals("Meter Issue", adapter.getItem(0).getComplaint_type_name());
        assertEquals("0", adapter.getItem(0).getStatus());
    }

    @Test
    public void filterReplacesTheListAndIsKeptForNextTime() {
        shadowOf(complaints).clickMenuItem(R.id.filter);
        Intent started = TestApp.nextStarted(complaints);
        ComplaintFilterActivity filter = TestApp.launch(ComplaintFilterActivity.class, started);
        ((Spinner) filter.findViewById(R.id.statusSpinner)).setSelection(2);
        ((EditText) filter.findViewById(R.id.raisedET)).setText("14-12-2026");
        // The condition is already true, so this only lets queued main-thread work, such as the
        // spinner's selection callback, run before Apply.
        TestApp.waitFor(() -> true);
        filter.findViewById(R.id.applyBTN).performClick();
        TestApp.waitFor(filter::isFinishing);
        returnResult(started, filter);

        // Awaiting Feedback with this raised date leaves only complaint 7006.
        assertEquals(1, adapter.getItemCount());
        assertEquals("7006", adapter.getItem(0).getId());

        shadowOf(complaints).clickMenuItem(R.id.filter);
        ComplaintFilterActivity again = TestApp.launch(ComplaintFilterActivity.class, TestApp.nextStarted(complaints));
        Spinner status = again.findViewById(R.id.statusSpinner);
        // Reopening the filter shows the last applied status and date, so the choice is kept
        // between visits.
        assertEquals("Awaiting Feedback", status.getSelectedItem());
        assertEquals("14-12-2026", ((EditText) again.findViewById(R.id.raisedET)).getText().toString());

        again.onBackPressed();
        assertTrue(again.isFinishing());

        // The first filter intent is reused here, and the status is then changed without applying.
        ComplaintFilterActivity changed = TestApp.launch(ComplaintFilterActivity.class, started);
        ((Spinner) changed.findViewById(R.id.statusSpinner)).setSelection(1);
        TestApp.waitFor(() -> true);
        changed.onBackPressed();
        // Back with an unapplied change does not close the screen but asks for confirmation in a
        // dialog.
        assertTrue(!changed.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.yesTV).isShown());
    }
}
