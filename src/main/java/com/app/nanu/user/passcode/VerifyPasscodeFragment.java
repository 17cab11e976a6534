/*
 * Asks for the stored passcode and forwards each complete entry to PasscodeService.checkPasscode,
 * which compares it, counts failures and publishes the count as an AttemptsIncremented event. The
 * fragment observes that event to keep the footer's attempts label current, vibrates and clears
 * the entry on a wrong code, and reports success or the attempt lockout to the host through
 * PasscodeCommunication. Subclasses replace handleValidPasscode to continue a flow instead of
 * finishing it.
 */
package com.app.nanu.user.passcode;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.app.nanu.R;
import com.google.inject.Inject;

import me.philio.pinentry.PinEntryView;

import roboguice.activity.RoboActionBarActivity;
import roboguice.event.Observes;
import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Fragment to ask for passcode to unlock the app
 */
public class VerifyPasscodeFragment extends RoboFragment implements PinEntryView.PasscodeEnteredListener {

    /**
     * Used both as the vibration length and as the delay before clearing, so the digits stay
     * visible while the device vibrates.
     */
    private static final long VIBRATION_DURATION = 500l;

    @InjectView(R.id.passcode_entry)
    private PinEntryView passcodeEntry;

    @InjectView(R.id.passcode_footer)
    private TextView passcodeFooter;
    @InjectView(R.id.toolbar_title)
    protected TextView toolbarTitle;

    @Inject
    private PasscodeService passcodeService;

    @InjectView(R.id.toolbar)
    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_passcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RoboActionBarActivity activity = (RoboActionBarActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.close_grey);

        activity.getSupportActionBar().setTitle(null);

        view.post(new Runnable() {
            @Override
            public void run() {
                passcodeEntry.focus();
            }
        });

        passcodeEntry.setPasscodeEnteredListener(this);
        // Shows the persisted count immediately; later changes arrive through
        // onPascodeAttemptChanged.
        setAttemptsLabel(passcodeService.getAttempts());
    }

    @Override
    public void onResume() {
        super.onResume();

        forceOpenKeyboard();
    }

    /**
     * Exceptions from the input method service are swallowed so resume and pause never fail over
     * the keyboard.
     */
    private void forceOpenKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception ignored) {

        }
    }

    private void forceCloseKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passcodeEntry.getWindowToken(), 0);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        forceCloseKeyboard();
    }

    /**
     * A correct entry resets the count to 0, firing an event that empties the footer; entries that
     * are not four digits return false without being counted.
     */
    @Override
    public void onPasscodeEntered(String pincode) {
        try {
            if (passcodeService.checkPasscode(pincode)) {
                handleValidPasscode();
            } else {
                handleInvalidPasscode();
            }
        } catch (PasscodeService.AttemptsLimitExceeded e) {
            finishAttemptsLimitExceeded();
        }
    }

    private void handleInvalidPasscode() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATION_DURATION);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                passcodeEntry.clearText();
            }
        }, VIBRATION_DURATION);
    }

    /**
     * Host must implement PasscodeCommunication; GenericPasscodeActivity answers with AUTHORIZED
     * false.
     */
    protected void finishAttemptsLimitExceeded() {
        PasscodeCommunication passcodeCommunication = (PasscodeCommunication) getActivity();
        passcodeCommunication.onLimitExceeded();
    }

    /**
     * Default success path; subclasses override it to keep the flow going instead.
     */
    protected void handleValidPasscode() {
        PasscodeCommunication passcodeCommunication = (PasscodeCommunication) getActivity();
        passcodeCommunication.onPinEnteredSuccessfully();
    }

    /**
     * RoboGuice calls this for each AttemptsIncremented fired through the injected EventManager,
     * e.g. a third wrong entry delivers 3.
     */
    public void onPascodeAttemptChanged(@Observes PasscodeService.AttemptsIncremented event) {
        int attempts = event.getAttempts();
        setAttemptsLabel(attempts);
    }

    /**
     * Zero clears the footer; otherwise the plural form is chosen by the count's plural category
     * and formatted with the count.
     */
    private void setAttemptsLabel(int attempts) {
        if (attempts != 0) {
            String quantityString = getResources().getQuantityString(R.plurals.passcode_attempts, attempts, attempts);
            passcodeFooter.setText(quantityString);
        } else {
            passcodeFooter.setText("");
        }
    }
}
