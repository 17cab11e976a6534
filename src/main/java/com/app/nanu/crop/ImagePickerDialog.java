/*
 * Offers camera, album and cancel choices on a plain RoboFragment. Album and camera hand the host
 * activity to BitmapUtils along with CropActivity.ALBUM or CropActivity.CAMERA, so whatever they
 * start is tied to that activity rather than to this fragment. Cancel finishes the activity.
 */
package com.app.nanu.crop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.utils.BitmapUtils;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ImagePickerDialog extends RoboFragment {
    @InjectView(R.id.dialog_camera) private TextView dialogCamera;
    @InjectView(R.id.dialog_album) private TextView dialogAlbum;
    @InjectView(R.id.dialog_cancel) private TextView dialogCancel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_picker_dialog, container, false);
    }

    /**
     * Adds nothing beyond the default fragment creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The super call injects the three TextViews, so it must come before the listeners are set
        // on them.
        super.onViewCreated(view, savedInstanceState);
        dialogAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtils.startImagePickIntent(getActivity(), CropActivity.ALBUM);
            }
        });
        dialogCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtils.startCameraPickIntent(getActivity(), CropActivity.CAMERA);
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole host activity rather than only this fragment, and sets no result
                // first.
                getActivity().finish();
            }
        });
    }
}
