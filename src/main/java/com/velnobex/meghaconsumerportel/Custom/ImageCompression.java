package com.velnobex.meghaconsumerportel.Custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

//Scales a picture so its longer side is at most MAX_SIZE px and saves it as a JPEG in the cache dir; gives the new file's path, or null
public class ImageCompression extends AsyncTask<String, Void, String> {

    private static final String TAG = "ImageCompression";
    private static final int MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    private Context mContext;

    public ImageCompression(Context mContext) {
        this.mContext = mContext.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... paths) {
        if (paths.length == 0 || paths[0] == null) return null;
        String path = paths[0];

        //Read the size only, then decode at the largest power-of-two step that is still at least MAX_SIZE
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;

        int longerSide = Math.max(options.outWidth, options.outHeight);
        int inSampleSize = 1;
        while (longerSide / (inSampleSize * 2) >= MAX_SIZE) inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;

        //Scale the rest of the way and turn upright, as the JPEG written below keeps no orientation tag
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(getRotation(path));
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (scaled != bitmap) bitmap.recycle();

        File file = null;
        try {
            file = File.createTempFile("IMG_", ".jpg", mContext.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) throw new IOException("JPEG compression failed");
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "doInBackground: " + e.toString());
            if (file != null) file.delete();
            return null;
        } finally {
            scaled.recycle();
        }
    }

    private int getRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
