/*
 * Gatekeeper screen: finishes at once as authorized when the app is not secured, else asks for the
 * stored passcode or, when none exists, for a new one.
 */
package com.app.nanu.user.passcode;

import android.os.Bundle;

public class PasscodeActivity extends GenericPasscodeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // default return value if passcode is valid
        setResult(RESULT_OK);

        if (savedInstanceState == null) {
            // Secured defaults to true when unset, so with nothing stored the flow lands in
            // creation.
            if (!passcodeService.isSecured()) {
                finishWithValidPasscode();
                return;
            } else if (passcodeService.isPincodePresent()) {
                showFragment(new VerifyPasscodeFragment());
            } else {
                showFragment(new CreatePasscodeFragment());
            }
        }

    }


}
