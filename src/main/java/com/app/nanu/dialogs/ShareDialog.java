/*
 * Offers to share a post on Facebook, Google+ or Twitter from a blurred dialog. It has no factory,
 * so the caller must put the Post into the arguments under POST. onViewCreated reads the post into
 * a field shared by the three click handlers. Each handler passes that post to the injected
 * ShareService and then dismisses the dialog.
 */
package com.app.nanu.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.customviews.BlurredBackground;
import com.app.nanu.utils.ShareService;
import com.google.inject.Inject;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class ShareDialog extends RoboDialogFragment {

    /**
     * The argument key; its value must be a Serializable Post, which is cast back in
     * onViewCreated.
     */
    public static final String POST = "post";
    @InjectView(R.id.share_facebook)
    private TextView shareFacebook;

    @InjectView(R.id.share_google)
    private TextView shareGoogle;

    @InjectView(R.id.share_twitter)
    private TextView shareTwitter;

    @InjectView(R.id.first_post_blurred)
    private BlurredBackground blurredBackground;

    /**
     * RoboGuice fills this because the class extends RoboDialogFragment.
     */
    @Inject
    private ShareService shareService;

    private Post post;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_dialog, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        blurredBackground.init(getActivity());
        // The post is read once per view creation, and every handler below shares this value.
        post = (Post) getArguments().getSerializable(POST);
        shareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareService.shareWithFacebook(post);

                // The dialog is dismissed through getDialog() after the share call has returned.
                getDialog().dismiss();
            }
        });
        shareGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareService.shareWithGooglePlus(post);
                getDialog().dismiss();
            }
        });
        shareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareService.shareWithTwitter(post);
                getDialog().dismiss();
            }
        });
    }
}
