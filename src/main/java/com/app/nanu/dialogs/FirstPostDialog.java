/*
 * Presents a first-post prompt over a blurred backdrop with three actions: accept, decline and
 * open the privacy policy. The accept callback comes from the factory and is held in a field.
 * onViewCreated wires all three views after RoboGuice has injected them. Every action ends by
 * dismissing the dialog, and only accept reaches the caller.
 */
package com.app.nanu.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.customviews.BlurredBackground;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class FirstPostDialog extends RoboDialogFragment {

    @InjectView(R.id.dialog_ok)
    private TextView dialogConfirm;

    @InjectView(R.id.dialog_not_ok)
    private TextView dialogNotOk;

    @InjectView(R.id.privacy)
    private TextView dialogPrivacy;

    @InjectView(R.id.first_post_blurred)
    private BlurredBackground blurredBackground;

    private View.OnClickListener confirmListener;

    public static FirstPostDialog newInstance(View.OnClickListener confirm) {
        FirstPostDialog f = new FirstPostDialog();
        f.setConfirmListener(confirm);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.first_post_dialog, container, false);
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
        dialogPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String url = "http://" + getString(R.string.first_post_privacy_policy_link);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // The URL goes to whichever activity handles ACTION_VIEW, and then this dialog
                // closes.
                startActivity(i);
                dismiss();
            }
        });
        dialogNotOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the dialog without telling the caller.
                dismiss();
            }
        });
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's callback runs before dismissal and receives the tapped view.
                confirmListener.onClick(v);
                dismiss();
            }
        });
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
