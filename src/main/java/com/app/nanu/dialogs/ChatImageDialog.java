package com.app.nanu.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.nanu.R;
import com.squareup.picasso.Picasso;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

/**
 * A chat picture at full size; a tap closes it.
 */
public class ChatImageDialog extends RoboDialogFragment {

    private static final String URL = "url";

    @InjectView(R.id.chat_image_full) private ImageView imageView;

    public static ChatImageDialog newInstance(String url, String messageId) {
        ChatImageDialog f = new ChatImageDialog();
        Bundle args = new Bundle();
        args.putString(URL, url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_image_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Picasso.with(getActivity()).load(getArguments().getString(URL)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
