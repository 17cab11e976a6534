package com.app.nanu.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Custom View Layout that detects swipe gestures.
 */
public class SwipeAddPostLayout extends RelativeLayout {

    public enum HorizontalDirection {RIGHT, LEFT}
    public enum VerticalDirection {UP, DOWN}

    /**
     * An interface that listens to swipe events.
     */
    public interface SwipeListener {
        /**
         * On horizontal swipe done listener
         *
         * @param direction is a HorizontalDirection horizontal direction of swipe
         * @param scrollSize is a float the size of swipe
         */
        void onHorizontalSwipe(HorizontalDirection direction, float scrollSize);
        /**
         * On vertical swipe done listener
         *
         * @param direction is a VerticalDirection vertical direction of swipe
         * @param scrollSize is a float that contains the size of swipe
         */
        void onVerticalSwipe(VerticalDirection direction, float scrollSize);
    }

    private SwipeListener swipeListener;
    private GestureDetector gestureDetector;
    /**
     * Cleared on every down event, so each gesture reports at most one swipe.
     */
    private boolean eventConsumed; // the event have already consumed
    public SwipeAddPostLayout(Context context) {
        super(context);
        init();
    }

    public SwipeAddPostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeAddPostLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureDetector());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    public void setSwipeListener(SwipeListener l) {
        this.swipeListener = l;
    }

    /**
     * Only the first scroll event of a gesture decides the direction. Later scrolls return true
     * without calling the listener again.
     */
    protected class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            boolean handled = true;
            // Both distances are measured from the down event. A positive dX means the finger
            // moved left, and a positive dY means it moved up.
            float dX = e1.getX() - e2.getX();
            float dY = e1.getY() - e2.getY();

            // Equal distances count as a vertical swipe.
            boolean isHorizontalSwipe = Math.abs(dY) < Math.abs(dX);


            if (!eventConsumed) {
                if (swipeListener != null) {
                    eventConsumed = true;
                    if (isHorizontalSwipe) {
                        // Handle horizontal swipe
                        if (dX > 0) {
                            // The reported size is always positive. It is the distance at that
                            // first scroll event, so it is usually only slightly past the touch
                            // slop.
                            swipeListener.onHorizontalSwipe(HorizontalDirection.LEFT, dX);
                        } else {
                            swipeListener.onHorizontalSwipe(HorizontalDirection.RIGHT, -dX);
                        }
                    } else {
                        // Handle vertical swipe
                        if (dY > 0) {
                            swipeListener.onVerticalSwipe(VerticalDirection.UP, dY);
                        } else {
                            swipeListener.onVerticalSwipe(VerticalDirection.DOWN, -dY);
                        }
                    }

                } else {
                    // With no listener, the flag stays clear, so a listener set mid-gesture still
                    // gets a callback on the next scroll.
                    handled = false;
                }
            }
            return handled;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            eventConsumed = false;
            // Returning true is needed to receive the rest of the gesture's events.
            return true;
        }
    }

}
