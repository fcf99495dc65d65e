/*
 * Checks the nomination screens under Robolectric against a local API server started for each
 * test. The info screen for consumer 1001 must show its figures and each nomination with the
 * status button for its state. The request screen must keep its date picker tied to itself after
 * recreation. A request must pass its field checks, be sent, clear the form and head the list
 * after a fresh login.
 */
package com.velnobex.meghaconsumerportel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnobex.meghaconsumerportel.Activity.NominationInfoActivity;
import com.velnobex.meghaconsumerportel.Activity.RequestNominationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Nomination details and a new nomination request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NominationsTest {

    /**
     * A fresh server per test, so the request sent in the last test does not join the two rows the
     * first test reads.
     */
    @Rule
    public final TestApp.Server server = new TestApp.Server();

    private static NominationInfoActivity openNominations() {
        return TestApp.open(TestApp.login("1001", "gas@1001"), R.id.nominationsBTN, NominationInfoActivity.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheFiguresAndTheNominationsWithTheirStatus() {
        NominationInfoActivity info = openNominations();

        assertEquals("2026-04-01 - 2027-03-31", text(info, R.id.txtDurationVal));
        assertEquals("15 SCM", text(info, R.id.txtMonthlyVal));
        assertEquals("0.5 SCM", text(info, R.id.txtDayConsumptionVal));
        // Of the two status buttons in the header, the plain one shows and the T variant is
        // hidden.
        assertEquals(View.VISIBLE, info.findViewById(R.id.btnNominationStatus).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.btnNominationStatusT).getVisibility());

        RecyclerView list = info.findViewById(R.id.rvNominations);
        TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View pending = list.findViewHolderForAdapterPosition(0).itemView;
        View approved = list.findViewHolderForAdapterPosition(1).itemView;
        // In rows, value and unit are joined without a space, unlike the 15 SCM figure above.
        assertEquals("1.5SCM", ((TextView) pending.findViewById(R.id.txtNominationVal)).getText().toString());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.btnLstNominationStatus).getVisibility());
        // Row 1 swaps the buttons: its T variant shows while the plain one is hidden, the reverse
        // of row 0.
        assertEquals(View.VISIBLE, approved.findViewById(R.id.btnLstNominationStatusT).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.btnLstNominationStatus).getVisibility());
    }

    @Test
    public void recreatedRequestScreenOpensItsDatePickerOnItself() {
        // Starts the request screen directly with only the crn extra, then recreates it as a
        // configuration change would.
        Intent started = new Intent(RuntimeEnvironment.getApplication(), RequestNominationActivity.class).putExtra("crn", "101");
        ActivityController<RequestNominationActivity> controller = Robolectric.buildActivity(RequestNominationActivity.class, started).setup();
        controller.recreate();
        controller.get().findViewById(R.id.edtInputDate).performClick();
        // The dialog's context is a wrapper, so its base is compared with the live activity; a
        // picker made on the first, destroyed instance fails here.
        assertSame(controller.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void requestIsCheckedSentAndListedAfterTheNextLogin() {
        NominationInfoActivity info = openNominations();
        shadowOf(info).clickMenuItem(R.id.add);
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals("101", started.getStringExtra("crn"));
        RequestNominationActivity request = TestApp.launch(RequestNominationActivity.class, started);
        // A condition that is already true still idles the main looper once, running whatever the
        // new screen posted before the form is used.
        TestApp.waitFor(() -> true);

        // With both fields empty, only the value is reported; the date is checked once a value is
        // set.
        request.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter nomination value", ShadowToast.getTextOfLatestToast());

        ((EditText) request.findViewById(R.id.edtInputValue)).setText("2.5");
        request.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());

        request.findViewById(R.id.edtInputDate).performClick();
        // Accepting the picker unchanged keeps its preset date, which must be tomorrow.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 86,400,000 ms is one day; the US locale keeps the yyyy-MM-dd digits ASCII so they match
        // the field's text.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
        TestApp.waitFor(() -> tomorrow.equals(text(request, R.id.edtInputDate)));

        ((EditText) request.findViewById(R.id.edtInputNote)).setText("Family function");
        request.findViewById(R.id.btnSubmit).performClick();
        TestApp.waitFor(() -> "Nomination request submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Success clears the value, so another submit fails the first check again.
        assertEquals("", text(request, R.id.edtInputValue));
        request.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter nomination value", ShadowToast.getTextOfLatestToast());

        // A fresh login and info screen load the list again: two earlier nominations plus the new
        // one make three, with the new one first.
        RecyclerView list = openNominations().findViewById(R.id.rvNominations);
        TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        View added = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(tomorrow, ((TextView) added.findViewById(R.id.txtNominationDateTitleVal)).getText().toString());
        assertEquals("2.5SCM", ((TextView) added.findViewById(R.id.txtNominationVal)).getText().toString());
    }
}
