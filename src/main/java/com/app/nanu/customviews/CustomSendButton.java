package com.app.nanu.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A send button that is enabled only while the text it observes is not empty.
 */
public class CustomSendButton extends TextView {

    public CustomSendButton(Context context) {
        super(context);
    }

    public CustomSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEditTextToObserve(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setEnabled(s.toString().trim().length() > 0);
            }
        });
    }
}
