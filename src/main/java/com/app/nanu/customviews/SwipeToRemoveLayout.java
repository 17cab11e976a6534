/*
 * Hosts a swipe-to-remove row: it inflates its own children and slides the second one in from the
 * right edge as the finger drags left, making its tint more opaque the farther it goes. Touches
 * reach the children until a scroll turns out mostly horizontal. From then on the layout keeps the
 * gesture, stops the parent from intercepting, and positions the panel from scroll callbacks. On
 * up or cancel the panel animates back off-screen, and the listener fires if the panel had covered
 * at least half the width.
 */
package com.app.nanu.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.nanu.R;

public class SwipeToRemoveLayout extends FrameLayout {

    private static final float ALPHA_MAX = 255f;
    /**
     * Share of the width the panel must cover at release for the swipe to count.
     */
    private static double ACTIVATE_PROPORTION = 0.5;

    private GestureDetector gestureDetector;
    /**
     * True from the first horizontal scroll until reset; while it is set, dispatchTouchEvent sends
     * events straight to onTouchEvent.
     */
    private boolean runningSwipe;

    /**
     * Panel slid in by the swipe; it is off-screen to the right when its x equals its own width.
     */
    private View rightDraggable;

    private OnSwipeFinishedListener onSwipeFinishedListener;

    private int rightSwipeColor;

    public SwipeToRemoveLayout(Context context) {
        super(context);
        init();
    }

    public SwipeToRemoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeToRemoveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // The inflated views are attached to this layout, which lets getChildAt(1) below find the
        // second child; the resource must supply at least two.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_swipe_layout, this, true);
        rightSwipeColor = getContext().getResources().getColor(R.color.right_swipe);
        rightDraggable = getChildAt(1);
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureDetector());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return consumeGesture(event);
    }

    private boolean consumeGesture(MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        int eventType = event.getAction();
        // Releasing or losing the gesture always ends the swipe, and the finish check runs against
        // where the panel was dropped.
        if (eventType == MotionEvent.ACTION_UP || eventType == MotionEvent.ACTION_CANCEL) {
            reset(true);
        }

        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down is never intercepted, so children still get taps; later events are taken once the
        // detector reports a horizontal scroll.
        return ev.getAction() == MotionEvent.ACTION_DOWN ? false : consumeGesture(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector must see the down even when a child consumes it, or onScroll would have no
        // start event for this gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }

        // Once swiping, children receive no further events for this gesture.
        if (runningSwipe) {
            onTouchEvent(ev);
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    private void reset(boolean withAnimation) {
        disableParentScroll(false);
        runningSwipe = false;

        if (withAnimation) {
            // The animation moves the panel over later frames, so shouldFinish below still reads
            // the position where the finger let go.
            rightDraggable.animate().x(rightDraggable.getWidth());
            if (shouldFinish() && onSwipeFinishedListener != null) {
                onSwipeFinishedListener.onSwipeRight();
            }
        } else {
            rightDraggable.setX(rightDraggable.getWidth());
        }
    }

    private boolean shouldFinish() {
        return shouldFinish(movedPercent(rightDraggable));
    }

    private float movedPercent(View draggable) {
        // Example: width 1000 and panel at x 400 give 0.6, enough to finish; at x 1000 the result
        // is 0.
        return 1 - Math.abs(draggable.getX() / getWidth());
    }

    private void disableParentScroll(boolean disable) {
        // While this is true, a scrolling parent such as a list cannot take the gesture back
        // mid-swipe.
        getParent().requestDisallowInterceptTouchEvent(disable);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Without animation, so the panel starts hidden; bringToFront makes it draw over the other
        // child.
        reset(false);
        rightDraggable.bringToFront();
    }

    public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean consumed = false;

            final float dX = e1.getX() - e2.getX();
            final float dY = e1.getY() - e2.getY();

            // Compares the total travel since the down, not the per-event step; once runningSwipe
            // is set, the direction no longer matters.
            boolean horizontalGesture = Math.abs(dY) < Math.abs(dX);
            if (horizontalGesture || runningSwipe) {
                disableParentScroll(true);
                runningSwipe = true;

                // Only a leftward drag moves the panel. Example: width 1000 and a finger 300 px
                // left of its start put the panel at x 700.
                if (dX > 0) {
                    rightDraggable.setX(getWidth() - dX);
                }

                handleSwipe(dX);
                consumed = true;
            }

            return consumed;
        }
    }

    public void setOnSwipeFinishedListener(OnSwipeFinishedListener onSwipeFinishedListener) {
        this.onSwipeFinishedListener = onSwipeFinishedListener;
    }

    private static int getColorWithAlpha(int color, float percentage) {
        // Example: percentage 0.3 gives alpha (int) 76.5 = 76, keeping the colour's own red, green
        // and blue.
        return Color.argb((int) (ALPHA_MAX * percentage), Color.red(color), Color.green(color), Color.blue(color));
    }

    private void handleSwipe(float dX) {
        boolean isRightSwipe = dX > 0;

        float percent = Math.abs(dX / getWidth());

        if (isRightSwipe) {
            handleRightSwipe(percent);
        }
    }

    private void handleRightSwipe(float percent) {
        rightDraggable.setBackgroundColor(getColorWithAlpha(rightSwipeColor, percent));
    }

    private boolean shouldFinish(float percent) {
        return percent >= ACTIVATE_PROPORTION;
    }

    public interface OnSwipeFinishedListener {
        void onSwipeRight();
    }
}
