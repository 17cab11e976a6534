/*
 * Runs the change-passcode flow: when the app is secured and a passcode is stored, the current one
 * is verified before a new one is entered; otherwise new-passcode entry starts at once.
 */
package com.app.nanu.user.passcode;

import android.os.Bundle;
import android.view.MenuItem;

public class ChangePasscodeActivity extends GenericPasscodeActivity {

    public static final int REQUEST_CODE = 113;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the fragment
        // already shown.
        if (savedInstanceState == null) {
            if (passcodeService.isSecured() && passcodeService.isPincodePresent()) {
                showFragment(new ChangePasscodeVerifyFragment());
            } else {
                showNewPasscodeFragment();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showNewPasscodeFragment() {
        showFragment(new NewPasscodeFragment());
    }
}
