/*
 * Shows a cropped bitmap and lets the user accept it or step back. setBitmap must be called before
 * the view is created, because onViewCreated copies the field into the ImageView once. Accepting
 * saves the bitmap through BitmapUtils, sets RESULT_OK on the host activity and finishes it. Going
 * back pops the fragment back stack immediately.
 */
package com.app.nanu.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.utils.BitmapUtils;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class CropConfirmFragment extends RoboFragment{
    @InjectView(R.id.crop_confirm) private TextView cropConfirm;
    @InjectView(R.id.crop_back) private TextView cropBack;
    @InjectView(R.id.image_croped) private ImageView imageView;
    /**
     * Not written to any saved state, so a fragment the system recreates starts with it null.
     */
    private Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.crop_confirm_fragment, container, false);
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // RoboFragment fills the @InjectView fields in this super call, so it must run before any
        // of them is used.
        super.onViewCreated(view, savedInstanceState);
        imageView.setImageBitmap(bitmap);
        cropConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtils.saveBitmapToMemory(bitmap);
                // The activity's own launch intent is reused as the result data; the bitmap is not
                // put into it.
                Intent mockIntent = getActivity().getIntent();
                getActivity().setResult(Activity.RESULT_OK, mockIntent);
                getActivity().finish();
            }
        });
        cropBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Synchronously undoes the last back-stack entry, which returns to CropFragment
                // when that fragment added this one.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
    }
}
