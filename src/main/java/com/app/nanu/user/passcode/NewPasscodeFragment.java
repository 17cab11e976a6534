/*
 * Passcode creation for the change flow: hides the opt-out button, uses change-specific titles and
 * refuses a new passcode equal to the stored one.
 */
package com.app.nanu.user.passcode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.nanu.R;

import roboguice.inject.InjectView;

public class NewPasscodeFragment extends CreatePasscodeFragment {

    @InjectView(R.id.toolbar_title)
    private TextView toolbarTitle;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noPasscodeButton.setVisibility(View.GONE);

        toolbarTitle.setText(R.string.change_passcode_verify_toolbar_title);
    }

    @Override
    protected int getInitialTitle() {
        return R.string.change_passcode_new_title;
    }

    @Override
    protected int getConfirmTitle() {
        return R.string.change_passcode_new_confirm_title;
    }

    @Override
    protected void handleFirstStep(String pincode) {
        // Example: with 1234 stored, entering 1234 keeps the first step and shows the
        // enter-different footer; 5678 moves on to confirmation.
        boolean pincodeMatch = passcodeService.pincodeMatch(pincode);
        if (pincodeMatch) {
            passcodeFooter.setText(R.string.change_passcode_enter_different);
            passcodeFooter.setVisibility(View.VISIBLE);
            clearPasscodeText();
        } else {
            // Restores the mismatch text so a later confirm mismatch does not show the
            // enter-different message.
            passcodeFooter.setText(getDefaultFooterLabel());
            super.handleFirstStep(pincode);
        }
    }
}
