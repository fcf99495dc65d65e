/*
 * Drives a real login from the command line and prints the resulting screen, or the refusal
 * message. It submits the login form, lets queued work run until either a new activity or a toast
 * appears, launches the dashboard with the started intent, and prints every visible text under its
 * content view.
 */
package com.velnobex.meghaconsumerportel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnobex.meghaconsumerportel.Activity.DashboardActivity;
import com.velnobex.meghaconsumerportel.Activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the host does: LoginActivity in Robolectric, logged in with -Dconsumer and
 * -Dpassword against the server at -Dapi.url, then prints what the screen that opens shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() {
        // An unset property becomes an empty string, which the login form then handles as an empty
        // field.
        LoginActivity login = TestApp.submitLogin(System.getProperty("consumer", ""), System.getProperty("password", ""));
        TestApp.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // No started activity means the wait ended on a toast, whose text explains the refusal.
        if (next == null) {
            System.out.println("Login refused: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        DashboardActivity screen = TestApp.launch(DashboardActivity.class, next);
        System.out.println("== " + screen.getTitle());
        print(screen.findViewById(android.R.id.content));
    }

    /**
     * Walks the view tree depth first in child order. Buttons and EditTexts are TextViews, so
     * their text prints too, but visibility is checked only on the text views themselves, not on
     * their parent groups.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
