package com.app.nanu.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Taps on a span (a hashtag or a link) go to the span; any other tap on the text is a click on
 * the given background view, as if the text were not there.
 */
public class CustomMovementMethod extends LinkMovementMethod {
    private final View background;

    public CustomMovementMethod(View background) {
        this.background = background;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        if (buffer.getSpans(offset, offset, ClickableSpan.class).length > 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            background.performClick();
        }
        return true;
    }
}
