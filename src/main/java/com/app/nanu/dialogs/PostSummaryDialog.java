/*
 * Displays a single post at full width as a dialog that closes on tap. The factory stores the Post
 * as a Serializable argument under POST. onViewCreated reads it back and passes it to PostsUtils
 * to fill in the background color, image and description. The window loses its title in
 * onCreateDialog and is widened in onStart, and a tap on the container, background or description
 * closes it.
 */
package com.app.nanu.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.utils.PostsUtils;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class PostSummaryDialog extends RoboDialogFragment {

    public static final String POST = "post";

    @InjectView(R.id.postBackground)
    private LinearLayout postBackground;
    @InjectView(R.id.post_desc)
    private TextView postDescription;
    @InjectView(R.id.postBackgroundImage)
    private ImageView imageView;
    @InjectView(R.id.post_container)
    private View postContainer;

    /**
     * One listener instance serves the container, the background and the description, so a tap on
     * any of them closes the dialog.
     */
    View.OnClickListener dismiss = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDialog().dismiss();
        }
    };

    /**
     * The post is kept in the arguments rather than in a field, so it survives when the system
     * re-creates the fragment.
     */
    public static DialogFragment getInstance(Post post) {
        PostSummaryDialog postSummaryDialog = new PostSummaryDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(POST, post);
        postSummaryDialog.setArguments(bundle);
        return postSummaryDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.post_summarty_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Post post = (Post) getArguments().getSerializable(POST);
        PostsUtils.loadBackgroundColor(getActivity(), postBackground, post);
        PostsUtils.loadImage(getActivity(), imageView, post);
        PostsUtils.loadDescription(getActivity(), postBackground, postDescription, post);
        postContainer.setOnClickListener(dismiss);
        postBackground.setOnClickListener(dismiss);
        postDescription.setOnClickListener(dismiss);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            // The layout is set in onStart because super.onStart shows the dialog. The window then
            // spans the screen width and its height follows the content. d is null when the
            // fragment is not shown as a dialog.
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
