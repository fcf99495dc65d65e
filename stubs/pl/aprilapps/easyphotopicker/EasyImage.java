// A small stand-in for the EasyImage photo picker library, written for this project because
// that library is not served by Maven Central. Only the camera is supported.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class EasyImage {

    public enum ImageSource {
        GALLERY, DOCUMENTS, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    static final String PREFERENCES = "pl.aprilapps.easyphotopicker.EasyImage";
    static final String KEY_FOLDER_NAME = "folder_name";
    private static final String KEY_PHOTO_PATH = "last_photo_path";
    private static final String DEFAULT_FOLDER_NAME = "images";
    private static final String TAG = "EasyImage";

    // Camera request codes are this value with the caller's type in the low byte; they stay
    // within the lower 16 bits, as FragmentActivity requires.
    private static final int CAMERA_REQUEST_BASE = 0x3400;
    private static final int TYPE_MASK = 0x00FF;

    private EasyImage() {
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static void openCamera(Activity activity, int type) {
        File photo;
        try {
            photo = createPhotoFile(activity);
        } catch (IOException e) {
            Log.e(TAG, "Could not create a file for the photo", e);
            return;
        }
        preferences(activity).edit().putString(KEY_PHOTO_PATH, photo.getAbsolutePath()).apply();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Unlike EasyImage, which gives the camera app a content URI from its own FileProvider,
        // this stub passes a plain file URI as the output location.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        try {
            activity.startActivityForResult(intent, CAMERA_REQUEST_BASE | (type & TYPE_MASK));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No camera app found", e);
            photo.delete();
            forgetPhoto(activity);
        }
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
            Callbacks callbacks) {
        if ((requestCode & ~TYPE_MASK) != CAMERA_REQUEST_BASE) {
            return;
        }
        int type = requestCode & TYPE_MASK;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(ImageSource.CAMERA, type);
            return;
        }
        File photo = lastlyTakenButCanceledPhoto(activity);
        if (photo != null && photo.isFile() && photo.length() > 0) {
            forgetPhoto(activity);
            callbacks.onImagePicked(photo, ImageSource.CAMERA, type);
        } else {
            if (photo != null) {
                photo.delete();
            }
            forgetPhoto(activity);
            callbacks.onImagePickerError(new IOException("The camera did not save a photo"),
                    ImageSource.CAMERA, type);
        }
    }

    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = preferences(context).getString(KEY_PHOTO_PATH, null);
        return path == null ? null : new File(path);
    }

    static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void forgetPhoto(Context context) {
        preferences(context).edit().remove(KEY_PHOTO_PATH).apply();
    }

    private static File createPhotoFile(Context context) throws IOException {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) {
            base = context.getFilesDir();
        }
        String folderName = preferences(context).getString(KEY_FOLDER_NAME, DEFAULT_FOLDER_NAME);
        File folder = new File(base, folderName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Could not create " + folder);
        }
        return File.createTempFile("IMG_", ".jpg", folder);
    }
}
