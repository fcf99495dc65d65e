// A small stand-in for the Nammu permission library, written for this project because
// that library is not served by Maven Central.
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Nammu {

    // Request codes stay within the lower 16 bits, as FragmentActivity requires.
    private static final int FIRST_REQUEST_CODE = 0x4E00;
    private static final int LAST_REQUEST_CODE = 0x4EFF;

    private static final Map<Integer, PermissionCallback> PENDING = new HashMap<Integer, PermissionCallback>();
    private static int nextRequestCode = FIRST_REQUEST_CODE;

    private Nammu() {
    }

    /**
     * The context passed in is ignored in this stub, whereas the Nammu library keeps it so that
     * its permission checks that take no activity have a context to use.
     */
    public static void init(Context context) {
        // Nothing to set up: every check uses the activity passed to it.
    }

    public static boolean hasPermission(Activity activity, String[] permissions) {
        return missingPermissions(activity, permissions).isEmpty();
    }

    public static void askForPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = missingPermissions(activity, permissions);
        if (missing.isEmpty()) {
            callback.permissionGranted();
            return;
        }
        int requestCode;
        synchronized (Nammu.class) {
            requestCode = nextRequestCode;
            nextRequestCode = requestCode == LAST_REQUEST_CODE ? FIRST_REQUEST_CODE : requestCode + 1;
            PENDING.put(requestCode, callback);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (Nammu.class) {
            callback = PENDING.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (allGranted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }

    private static List<String> missingPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
