/*
 * Shows a single-button message dialog over a blurred backdrop. One factory sets a description and
 * a button label, the other sets neither. onViewCreated writes only the texts that were given, so
 * a null leaves the layout's own text in place. The button only dismisses the dialog.
 */
package com.app.nanu.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.customviews.BlurredBackground;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class ErrorFragmentDialog extends RoboDialogFragment {

    @InjectView(R.id.textViewReleaseDesc) private TextView description;
    @InjectView(R.id.dialog_cancel) private TextView dialogCancel;
    @InjectView(R.id.error_container) private BlurredBackground blurredBackground;
    /**
     * A null value means the text from error_fragment is kept; setDescription and setOkButtonText
     * must run before the view exists.
     */
    private String descText = null;
    private String okText = null;

    public static ErrorFragmentDialog newInstance(String desc, String okButtonText) {
        ErrorFragmentDialog f = new ErrorFragmentDialog();
        f.setDescription(desc);
        f.setOkButtonText(okButtonText);
        return f;
    }

    /**
     * With no texts set, both views show whatever the layout defines.
     */
    public static ErrorFragmentDialog newInstance() {
        return new ErrorFragmentDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.error_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    public void setDescription(String desc) {
        this.descText = desc;
    }

    public void setOkButtonText(String text) {
        this.okText = text;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        blurredBackground.init(getActivity());
        // This is skipped when okText is null, as after the no-argument newInstance, so the
        // default label stays.
        if (okText != null) {
            dialogCancel.setText(okText);
        }
        if (descText != null) {
            description.setText(descText);
        }
        // The view labelled by okText is the cancel view, and tapping it only dismisses.
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
