// A small stand-in for the EasyImage photo picker library, written for this project because
// that library is not served by Maven Central.
package pl.aprilapps.easyphotopicker;

import android.content.Context;

public class Configuration {

    private final Context context;

    Configuration(Context context) {
        this.context = context;
    }

    public Configuration setImagesFolderName(String folderName) {
        EasyImage.preferences(context).edit().putString(EasyImage.KEY_FOLDER_NAME, folderName).apply();
        return this;
    }

    // This stand-in always saves into the app's own pictures folder, so the two location
    // choices below change nothing.
    public Configuration saveInAppExternalFilesDir() {
        return this;
    }

    public Configuration saveInRootPicturesDirectory() {
        return this;
    }
}
