/*
 * Shows a bitmap inside a square crop frame and moves on with the cropped result. setBitmap must
 * come before view creation, since onViewCreated passes the bitmap, the square and the container
 * to TouchImageView.setCroped. Confirm takes the cropped image and replaces the fragment_container
 * content with a CropConfirmFragment holding it. That step goes on the back stack with slide
 * animations, so popping it returns here. Back swaps in ImagePickerDialog without a back-stack
 * entry.
 */
package com.app.nanu.crop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.customviews.SquareLayout;
import com.app.nanu.customviews.TouchImageView;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class CropFragment extends RoboFragment{
    @InjectView(R.id.img) private TouchImageView imageView;
    @InjectView(R.id.crop_container) private FrameLayout cropContainer;
    @InjectView(R.id.cropper_square) private SquareLayout squareLayout;
    @InjectView(R.id.crop_confirm) private TextView cropConfirm;
    @InjectView(R.id.crop_back) private TextView cropBack;
    private Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.crop_fragment, container, false);
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // RoboFragment injects the views in this super call, so setCroped below only works after
        // it.
        super.onViewCreated(view, savedInstanceState);
        imageView.setCroped(bitmap, squareLayout, cropContainer);
        cropConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field, and the crop is read at click time, so it reflects
                // the frame as it stands when the button is pressed.
                final Bitmap bitmap = imageView.getCropedImage();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Recording the transaction lets CropConfirmFragment's back button, which pops the
                // stack, restore this fragment.
                fragmentTransaction.addToBackStack(null);
                // The four animations are enter, exit, pop enter and pop exit, so going back
                // slides in the opposite direction.
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right_nofade,R.anim.slide_out_left_nofade,R.anim.slide_in_left_nofade, R.anim.slide_out_right_nofade);

                CropConfirmFragment cropConfirmFragment = new CropConfirmFragment();
                cropConfirmFragment.setBitmap(bitmap);
                // Replace removes whatever fragment is in fragment_container, including this one,
                // before adding the confirm fragment.
                fragmentTransaction.replace(R.id.fragment_container, cropConfirmFragment);
                fragmentTransaction.commit();
            }
        });
        cropBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // No addToBackStack here, so leaving the picker does not return to this crop
                // screen.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                ImagePickerDialog imagePickerDialog = new ImagePickerDialog();
                fragmentTransaction.replace(R.id.fragment_container, imagePickerDialog);
                fragmentTransaction.commit();
            }
        });
    }
}
