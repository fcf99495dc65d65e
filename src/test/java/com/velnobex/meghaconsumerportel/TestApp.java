package com.velnobex.meghaconsumerportel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velnobex.meghaconsumerportel.Activity.DashboardActivity;
import com.velnobex.meghaconsumerportel.Activity.LoginActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.ConsumerApiServer;

/** Test helpers: the API stand-in on a free port, waiting on the main looper, and the app's own way in. */
public final class TestApp {

    private static ConsumerApiServer server;

    private TestApp() {
    }

    /** Serves the API stand-in for each test: {@code @Rule public final TestApp.Server server = new TestApp.Server();} */
    public static class Server extends ExternalResource {
        @Override
        protected void before() throws IOException {
            startServer();
        }

        @Override
        protected void after() {
            stopServer();
        }
    }

    public static void startServer() throws IOException {
        server = ConsumerApiServer.start(0, "stubs/server/data.json");
        System.setProperty("api.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    public static void stopServer() {
        server.stop();
        System.clearProperty("api.url");
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that Intent. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static LoginActivity submitLogin(String number, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.consumerNumberET)).setText(number);
        ((EditText) login.findViewById(R.id.passwordET)).setText(password);
        login.findViewById(R.id.loginBTN).performClick();
        return login;
    }

    /** Logs in as the user does and opens the Dashboard that the login starts. */
    public static DashboardActivity login(String number, String password) {
        return launch(DashboardActivity.class, nextStarted(submitLogin(number, password)));
    }

    /** Taps a button and launches the screen it starts, as the system would. */
    public static <T extends Activity> T open(Activity from, int buttonId, Class<T> type) {
        from.findViewById(buttonId).performClick();
        return launch(type, shadowOf(from).getNextStartedActivity());
    }
}
