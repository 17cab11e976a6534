package com.app.nanu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Snapshots of views and a quick blur for the backgrounds behind dialogs and overlays.
 */
public class Blur {

    /**
     * The view as it is drawn now, at its laid-out size.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getBitmapFromActivity(Activity activity) {
        return getBitmapFromView(activity.getWindow().getDecorView());
    }

    /**
     * Blurs by scaling down by the radius and back up with filtering, so each pixel mixes with
     * about radius pixels around it.
     */
    public static Bitmap fastBlur(Context context, Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / radius), Math.max(1, height / radius), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }
}
