package me.philio.pinentry;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Stand-in for PinEntryView in the form the passcode screens call: an EditText for up to four
 * digits that tells its listener the passcode once the fourth digit is in.
 */
public class PinEntryView extends EditText {

    private static final int DIGITS = 4;

    public interface PasscodeEnteredListener {
        void onPasscodeEntered(String passcode);
    }

    private PasscodeEnteredListener passcodeEnteredListener;

    public PinEntryView(Context context) {
        super(context);
        init();
    }

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(DIGITS)});
        addTextChangedListener(new TextWatcher() {
            private String before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a change that completes the entry counts, not a rejected fifth digit.
                String passcode = s.toString();
                if (passcode.length() == DIGITS && !passcode.equals(before)
                        && passcodeEnteredListener != null) {
                    passcodeEnteredListener.onPasscodeEntered(passcode);
                }
            }
        });
    }

    public void setPasscodeEnteredListener(PasscodeEnteredListener listener) {
        passcodeEnteredListener = listener;
    }

    /**
     * Takes the focus and asks for the soft keyboard.
     */
    public void focus() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public void clearText() {
        setText("");
    }
}
