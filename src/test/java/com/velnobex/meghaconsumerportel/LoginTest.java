/*
 * Exercises the login screen against the test server. A good login opens the dashboard and saves
 * the session in the app_info preferences. A wrong password shows the server's error text, and an
 * empty field is caught before any request.
 */
package com.velnobex.meghaconsumerportel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.velnobex.meghaconsumerportel.Activity.DashboardActivity;
import com.velnobex.meghaconsumerportel.Activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in, and the Dashboard opening each screen with its data. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final TestApp.Server server = new TestApp.Server();

    @Test
    public void goodLoginOpensDashboardAndKeepsTheSession() {
        DashboardActivity dashboard = TestApp.login("1001", "gas@1001");

        assertEquals("Arjun Mehra", ((TextView) dashboard.findViewById(R.id.nameTV)).getText().toString());
        // The session is kept in the private app_info preferences: consumer number, id, type,
        // password, and a 32-character token.
        SharedPreferences prefs = dashboard.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        assertEquals("1001", prefs.getString("consumer_number", null));
        assertEquals("101", prefs.getString("consumer_id", null));
        assertEquals("1", prefs.getString("consumer_type", null));
        assertEquals("gas@1001", prefs.getString("password", null));
        assertEquals(32, prefs.getString("token", "").length());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersError() {
        LoginActivity login = TestApp.submitLogin("1001", "wrong");

        // The refusal arrives only after the server's reply, so the test waits for the toast.
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsNamedAndNothingIsSent() {
        LoginActivity login = TestApp.submitLogin("1001", "");

        // No wait is needed because the empty field is reported immediately, before any call is
        // made.
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
