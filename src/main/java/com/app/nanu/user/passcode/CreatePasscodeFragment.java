/*
 * Collects a new passcode in two entries: the first is held in memory while the screen switches to
 * a confirm prompt, and the second must equal it before PasscodeService hashes and stores it. A
 * mismatch discards the first entry and restarts from the first prompt with the mismatch footer
 * shown. Completion, including the opt-out button, is reported to the host through
 * PasscodeCommunication. Subclasses adjust titles, footer text and the first-step check through
 * the protected hooks.
 */
package com.app.nanu.user.passcode;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.nanu.R;
import com.google.inject.Inject;

import me.philio.pinentry.PinEntryView;

import roboguice.activity.RoboActionBarActivity;
import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Fragment to create new passcode
 */
public class CreatePasscodeFragment extends RoboFragment implements PinEntryView.PasscodeEnteredListener {

    @InjectView(R.id.passcode_title)
    private TextView title;

    @Inject
    protected PasscodeService passcodeService;

    @InjectView(R.id.passcode_footer)
    protected TextView passcodeFooter;

    @InjectView(R.id.passcode_entry)
    private PinEntryView passcodeEntry;

    @InjectView(R.id.button_no_passcode)
    protected Button noPasscodeButton;

    @InjectView(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Decides which of the two entries the next onPasscodeEntered call handles; passcode holds the
     * first entry between the steps and is null after a mismatch.
     */
    private CreatePascodeState state = CreatePascodeState.FIRST_STEP;
    private String passcode;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_passcode_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Precondition: the host must be a RoboActionBarActivity, or this cast throws
        // ClassCastException.
        RoboActionBarActivity activity = (RoboActionBarActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.close_grey);

        // Blanks the action bar title; the headings come from the layout's own text views.
        activity.getSupportActionBar().setTitle(null);

        // Focus is posted to the view's queue so it runs after onViewCreated returns.
        view.post(new Runnable() {
            @Override
            public void run() {
                passcodeEntry.focus();
            }
        });

        passcodeEntry.setPasscodeEnteredListener(this);

        // INVISIBLE rather than GONE keeps the footer's space, so the layout does not jump when
        // the mismatch message appears.
        passcodeFooter.setVisibility(View.INVISIBLE);
        passcodeFooter.setText(getDefaultFooterLabel());

        title.setText(getInitialTitle());

        noPasscodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noPasscodeClicked();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        forceOpenKeyboard();
    }

    /**
     * Any exception from the input method service is swallowed, so a keyboard failure never breaks
     * resuming or pausing.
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

    protected int getDefaultFooterLabel() {
        return R.string.passcode_not_match;
    }

    /**
     * Opting out turns the secured flag off and still reports success, so a
     * GenericPasscodeActivity host returns AUTHORIZED true without storing a passcode.
     */
    private void noPasscodeClicked() {
        passcodeService.setSecured(false);
        finishWithSuccess();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPasscodeEntered(String pincode) {
        switch (state) {
            case FIRST_STEP:
                handleFirstStep(pincode);
                break;
            case CONFIRM:
                handleConfirmStep(pincode);
                break;
        }
    }

    private void handleConfirmStep(String pincode) {
        // Example: first entry 1234 then 1234 stores a salted hash via save, which also wipes
        // other preferences and resets the attempt count; a second entry of 1243 restarts the
        // flow.
        if (pincode.equals(passcode)) {
            passcodeService.save(passcode);
            finishWithSuccess();
        } else {
            state = CreatePascodeState.FIRST_STEP;
            passcode = null;

            clearPasscodeText();

            passcodeFooter.setVisibility(View.VISIBLE);

            title.setText(getInitialTitle());
        }
    }

    /**
     * Stores the entry unchecked; PasscodeService.save throws IllegalStateException later for
     * anything but four digits. NewPasscodeFragment overrides this to reject the current passcode
     * first.
     */
    protected void handleFirstStep(String pincode) {
        passcode = pincode;
        state = CreatePascodeState.CONFIRM;
        passcodeFooter.setVisibility(View.INVISIBLE);
        title.setText(getConfirmTitle());
        clearPasscodeText();
    }

    protected int getConfirmTitle() {
        return R.string.create_passcode_confirm_title;
    }

    protected int getInitialTitle() {
        return R.string.create_passcode_title;
    }

    /**
     * Clearing is posted so it runs after the entry view finishes delivering the current
     * onPasscodeEntered callback.
     */
    protected void clearPasscodeText() {
        getView().post(new Runnable() {
            @Override
            public void run() {
                passcodeEntry.clearText();
            }
        });
    }

    /**
     * The host must implement PasscodeCommunication; the cast fails otherwise.
     */
    protected void finishWithSuccess() {
        PasscodeCommunication passcodeCommunication = (PasscodeCommunication) getActivity();
        passcodeCommunication.onPinEnteredSuccessfully();
    }

    private enum CreatePascodeState {
        FIRST_STEP, CONFIRM
    }
}
