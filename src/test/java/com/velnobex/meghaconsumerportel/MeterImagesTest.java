/*
 * Drives the meter image screens under Robolectric against a local API server started for each
 * test. It logs in through the login screen and opens each screen from its dashboard button. The
 * tests cover viewing and deleting a listed image, an account with no images, and the full reading
 * flow from the add item through permission, camera, details screen and upload back to the list.
 */
package com.velnobex.meghaconsumerportel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velnobex.meghaconsumerportel.Activity.DashboardActivity;
import com.velnobex.meghaconsumerportel.Activity.MeterImagesActivity;
import com.velnobex.meghaconsumerportel.Activity.MeterReadingdetails;
import com.velnobex.meghaconsumerportel.Adapter.MeterImagesAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The meter image list, and a new reading with its picture. */
@RunWith(RobolectricTestRunner.class)
public class MeterImagesTest {

    /**
     * A fresh server per test keeps one test's deletion and upload out of the others, and points
     * the api.url system property at it.
     */
    @Rule
    public final TestApp.Server server = new TestApp.Server();

    private MeterImagesActivity meterImages;
    private MeterImagesAdapter adapter;
    private RecyclerView recyclerView;

    @Before
    public void setUp() {
        DashboardActivity dashboard = TestApp.login("1001", "gas@1001");
        meterImages = TestApp.open(dashboard, R.id.meterImagesBTN, MeterImagesActivity.class);
        recyclerView = meterImages.findViewById(R.id.recyclerView);
        adapter = (MeterImagesAdapter) recyclerView.getAdapter();
    }

    private View row(int position, int viewId) {
        // Rows are bound only after layout and the server's answer arrive. This pumps the main
        // looper until the holder exists, and fails after waitFor's 15 second limit.
        TestApp.waitFor(() -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    @Test
    public void listViewsAPictureAndDeletesAfterConfirming() {
        assertEquals(3, adapter.getItemCount());
        row(0, R.id.meterImageIV).performClick();
        Intent view = shadowOf(meterImages).getNextStartedActivity();
        assertEquals("http://files.example/assets/files/meter_images/meter_8003.jpg", view.getDataString());
        assertEquals("image/*", view.getType());

        row(1, R.id.meterDeleteIB).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> adapter.getItemCount() == 2);
        // With row 1 of three gone, the row from position 2 moves up, so position 1 now holds id
        // 8001.
        assertEquals("8001", adapter.getItem(1).getId());
        assertEquals("Meter image deleted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consumerWithoutImagesSeesNoRecords() {
        MeterImagesActivity none = TestApp.open(TestApp.login("2002", "gas@2002"), R.id.meterImagesBTN, MeterImagesActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.noRecordTV).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void newReadingGoesFromTheCameraToTheServerAndTheList() throws Exception {
        shadowOf(meterImages).clickMenuItem(R.id.add);
        ShadowActivity.PermissionsRequest asked = shadowOf(meterImages).getLastRequestedPermission();
        shadowOf(meterImages.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        meterImages.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        ShadowActivity.IntentForResult camera = shadowOf(meterImages).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Robolectric runs no camera app, so the test writes the photo itself to the file path
        // given as EXTRA_OUTPUT.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // The JPEG must not be empty, because the camera result handling treats a missing or
            // zero-length file as an error.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(meterImages).clearNextStartedActivities();
        shadowOf(meterImages).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Nothing may start while the result is delivered; the details screen comes later, so
        // nextStarted pumps the looper until it appears.
        assertNull("the picture is compressed off the main thread", shadowOf(meterImages).peekNextStartedActivity());

        Intent details = TestApp.nextStarted(meterImages);
        MeterReadingdetails reading = TestApp.launch(MeterReadingdetails.class, details);
        reading.findViewById(R.id.upload_meterreadingBTN).performClick();
        assertEquals("Please Enter Current Meter Reading ", ShadowToast.getTextOfLatestToast());

        ((EditText) reading.findViewById(R.id.current_meter_reading)).setText("1160");
        ((EditText) reading.findViewById(R.id.decimal_current_meter_reading)).setText("5");
        // Whole part 1160 and decimal part 5 make the reading 1160.5 that is checked at the end.
        reading.findViewById(R.id.upload_meterreadingBTN).performClick();
        TestApp.waitFor(reading::isFinishing);
        assertEquals("Your Meter image is Successfully Uploaded,Bill generated", ShadowToast.getTextOfLatestToast());
        // Robolectric does not pass results between activities built apart, so the result code and
        // intent the details screen set are delivered to the list by hand.
        shadowOf(meterImages).receiveResult(details, shadowOf(reading).getResultCode(), shadowOf(reading).getResultIntent());

        // Three earlier images plus the upload make four, and the new one comes first, with status
        // 3 and a .jpg image name.
        assertEquals(4, adapter.getItemCount());
        assertEquals("1160.5", adapter.getItem(0).getReading());
        assertEquals("3", adapter.getItem(0).getImagestatus());
        assertTrue(adapter.getItem(0).getImage().endsWith(".jpg"));
    }
}
