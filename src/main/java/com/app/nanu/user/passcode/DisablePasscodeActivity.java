/*
 * Turns the passcode off after the current passcode is verified; when the app is not secured or
 * holds no passcode, it shows passcode creation instead.
 */
package com.app.nanu.user.passcode;

import android.os.Bundle;
import android.view.View;

import com.app.nanu.R;

public class DisablePasscodeActivity extends GenericPasscodeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            if (passcodeService.isSecured() && passcodeService.isPincodePresent()) {
                showFragment(new DisablePasscodeFragment());
            } else {
                showFragment(new CreatePasscodeFragment());
            }
        }
    }

    /**
     * PasscodeService.disablePasscode clears every stored preference, including the attempt count,
     * then sets secured to false; the caller gets AUTHORIZED true.
     */
    public void disablePasscode() {
        passcodeService.disablePasscode();
        finishWithValidPasscode();
    }

    public static class DisablePasscodeFragment extends VerifyPasscodeFragment {

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            toolbarTitle.setText(R.string.turn_off_passcode_title);
        }

        @Override
        protected void handleValidPasscode() {
            DisablePasscodeActivity activity = (DisablePasscodeActivity) getActivity();
            activity.disablePasscode();
        }
    }
}
