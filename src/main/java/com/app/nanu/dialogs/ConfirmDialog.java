/*
 * Shows a yes/no prompt over a blurred backdrop, reusing the report-post layout's confirm and
 * cancel views with texts the caller supplies. The static factory stores the message, both button
 * labels and the confirm callback in plain fields, and onViewCreated copies them onto the injected
 * views once they exist. Cancel only closes the dialog, while confirm runs the callback first and
 * then closes it.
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

public class ConfirmDialog extends RoboDialogFragment {

    @InjectView(R.id.dialog_confirm)
    private TextView dialogConfirm;

    @InjectView(R.id.dialog_cancel)
    private TextView dialogCancel;

    @InjectView(R.id.textViewReleaseDesc)
    private TextView dialogMessage;

    @InjectView(R.id.reportContainer)
    private BlurredBackground blurredBackground;

    private View.OnClickListener confirmListener;
    private String message, confirmText, cancelText;

    /**
     * The setters have to run before the view is created, because the texts are only read in
     * onViewCreated.
     */
    public static ConfirmDialog newInstance(String message, String confirmText, String cancelText, View.OnClickListener confirm) {
        ConfirmDialog f = new ConfirmDialog();
        f.setConfirmListener(confirm);
        f.setMessage(message);
        f.setCancelText(cancelText);
        f.setConfirmText(confirmText);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.report_post_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is called in onCreate, before the dialog window is built, so the untitled MyDialog
        // style takes effect.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calling init here, after RoboGuice has injected the views in super.onViewCreated, means
        // the field is already set; it receives the host activity.
        blurredBackground.init(getActivity());
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's action runs with the confirm view as its argument before the dialog
                // is dismissed.
                confirmListener.onClick(v);
                dismiss();
            }
        });

        dialogMessage.setText(message);
        dialogCancel.setText(cancelText);
        dialogConfirm.setText(confirmText);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }
}
