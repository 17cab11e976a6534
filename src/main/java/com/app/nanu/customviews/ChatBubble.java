package com.app.nanu.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.app.nanu.R;
import com.app.nanu.utils.PostsUtils;

/**
 * The bubble around a chat message's text or picture: the other side's messages in the post's
 * colour, the user's own in light grey.
 */
public class ChatBubble extends FrameLayout {

    public ChatBubble(Context context) {
        super(context);
    }

    public ChatBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatBubble(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(int colour, boolean fromOwner) {
        setBackgroundColor(fromOwner ? getResources().getColor(R.color.own_bubble)
                : PostsUtils.getColour(getContext(), colour));
    }
}
