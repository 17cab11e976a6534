/*
 * Base screen for the passcode flows: hosts one fragment at a time in a single container and turns
 * the fragments' PasscodeCommunication callbacks into an activity result. Both outcomes return
 * RESULT_OK, so callers read the boolean AUTHORIZED extra to tell success from a lockout.
 */
package com.app.nanu.user.passcode;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.app.nanu.R;
import com.app.nanu.application.NanuActivityNoOverlay;
import com.app.nanu.communication.request.token.TokenService;
import com.google.inject.Inject;

import roboguice.inject.ContentView;

@ContentView(R.layout.fragment_container)
public class GenericPasscodeActivity extends NanuActivityNoOverlay implements PasscodeCommunication {

    @Inject
    protected PasscodeService passcodeService;

    @Inject
    protected TokenService tokenService;

    /**
     * replace drops any fragment already in the container, so moving from verify to new-passcode
     * entry leaves only one screen.
     */
    protected void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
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

    protected void finishWithValidPasscode() {
        Intent data = new Intent();
        data.putExtra(PasscodeService.AUTHORIZED, true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPinEnteredSuccessfully() {
        finishWithValidPasscode();
    }

    /**
     * Reached after the tenth wrong entry, when PasscodeService has already wiped the stored
     * passcode and settings; the token is released and refreshed before reporting AUTHORIZED
     * false.
     */
    @Override
    public void onLimitExceeded() {
        tokenService.releaseToken();
        tokenService.refreshToken();
        Intent data = new Intent();
        data.putExtra(PasscodeService.AUTHORIZED, false);
        setResult(RESULT_OK, data);
        finish();
    }
}
