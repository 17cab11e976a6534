package com.app.nanu.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.app.nanu.R;

import java.io.FileNotFoundException;

import roboguice.activity.RoboActionBarActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The crop flow: the picker, then framing the picture on a square, then confirming it. It ends
 * with RESULT_OK once CropConfirmFragment has saved the picture.
 */
@ContentView(R.layout.activity_crop)
public class CropActivity extends RoboActionBarActivity {

    static final int ALBUM = 21;
    static final int CAMERA = 22;

    @InjectView(R.id.linearLayout)
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ImagePickerDialog()).commit();
        }
    }

    /**
     * The album answers with the picture's address, the camera with the picture itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == ALBUM && data.getData() != null) {
            try {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap != null) {
            CropFragment cropFragment = new CropFragment();
            cropFragment.setBitmap(bitmap);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, cropFragment).commitAllowingStateLoss();
        }
    }
}
