package com.scopely.fontain.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Stand-in for Fontain's FontRadioButton: a plain RadioButton; no font is set
 * from XML, so it shows the theme's font.
 */
public class FontRadioButton extends RadioButton {

    public FontRadioButton(Context context) {
        super(context);
    }

    public FontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
