/*
 * Verifies the current passcode with the inherited attempt counting and, on success, swaps to
 * new-passcode entry instead of finishing the activity.
 */
package com.app.nanu.user.passcode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.nanu.R;

import roboguice.inject.InjectView;

public class ChangePasscodeVerifyFragment extends VerifyPasscodeFragment {

    @InjectView(R.id.passcode_title)
    private TextView passcodeTitle;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbarTitle.setText(R.string.change_passcode_verify_toolbar_title);
        passcodeTitle.setText(R.string.change_passcode_verify_title);
    }

    @Override
    protected void handleValidPasscode() {
        // The cast requires the host to be ChangePasscodeActivity; any other host throws
        // ClassCastException.
        ChangePasscodeActivity activity = (ChangePasscodeActivity) getActivity();
        activity.showNewPasscodeFragment();
    }
}
