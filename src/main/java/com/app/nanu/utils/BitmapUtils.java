package com.app.nanu.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picking a picture from the gallery or the camera, and saving one to a file.
 */
public class BitmapUtils {

    /**
     * The file the last saveBitmapToMemory wrote: the crop flow hands its picture on through it.
     */
    public static String mCurrentPhotoPath;

    public static void startImagePickIntent(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The camera answers with a small picture in the result's "data" extra.
     */
    public static void startCameraPickIntent(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }

    /**
     * Writes the bitmap as a JPEG into the app's temporary files and remembers its path; null if
     * it cannot be written.
     */
    public static File saveBitmapToMemory(Bitmap bitmap) {
        try {
            File file = File.createTempFile("nanu-", ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            mCurrentPhotoPath = file.getAbsolutePath();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
