/*
 * Lets the user drag its first child downward, when the scrollable child is already at its top,
 * and reports a dismissal once the drag passes a fixed distance. A GestureDetector fed from
 * onInterceptTouchEvent and onTouchEvent moves the child in onScroll and records the offset in
 * currentY; on release, reset springs the child back if the offset stayed short. Reaching the
 * distance sets finishing and calls OnFinishListener, after which touch handling stops until
 * setFinishing clears the flag. Call setScrollableChild before any vertical drag, and let the
 * first layout pass run before touches, because it supplies directChild.
 */
package com.app.nanu.customviews;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class SwipeToDismissLayout extends RelativeLayout {

    /**
     * Dismiss distance in dp; dp2px truncates, so at density 2.625 this becomes 78 px.
     */
    private static final int MIN_DRAG = 30;
    private int minDragPixels;
    /**
     * Downward offset of directChild set by setOverscroll; reset zeroes it as the spring-back
     * starts, not when it ends.
     */
    private float currentY;
    private boolean finishing;


    private GestureDetector gestureDetector;
    private OnFinishListener onFinishListener;
    private View scrollableChild;
    private View directChild;
    /**
     * Set by any scroll that is more vertical than horizontal and cleared on release, so reset
     * runs only after a real drag.
     */
    private boolean draging = false;

    public SwipeToDismissLayout(Context context) {
        super(context);
        init();
    }

    public SwipeToDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeToDismissLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureDetector());
        minDragPixels = computeDragToFinish();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Read at each layout pass, since children are not yet present when the constructors run.
        directChild = getChildAt(0);
    }

    private int computeDragToFinish() {
        return dp2px(MIN_DRAG);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once finishing, no touch is consumed and nothing moves the child.
        if (finishing) {
            return false;
        }
        boolean consumed = super.onTouchEvent(event);
        // The gesture runs here only while the child is displaced; otherwise the RelativeLayout
        // result is returned.
        if (directChild.getY() != 0 && event.getAction() != MotionEvent.ACTION_DOWN) {
            consumeGesture(event);
            consumed = true;
        }
        return consumed;
    }


    private boolean consumeGesture(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int eventType = event.getAction();
        if ((eventType == MotionEvent.ACTION_UP || eventType == MotionEvent.ACTION_CANCEL) && draging) {
            reset();
            draging = false;
        }
        return handled;
    }

    /**
     * Reset after dragging ends
     */
    private void reset() {
        //drag was too short to finish
        if (!shouldFinish() && !finishing) {
            // A drag that reached the distance already called finish inside onScroll, so only the
            // short case needs work here.
            directChild.animate().y(0);
            currentY = 0;
        }
    }

    private boolean shouldFinish() {
        return currentY >= minDragPixels;
    }


    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (!finishing) {
            // Every event, down included, goes to the detector here, giving onScroll its starting
            // event while the children still get the touch.
            consumeGesture(ev);
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                return false;
            }
            // Intercepts once the child has moved, so the rest of the drag reaches onTouchEvent.
            return directChild.getY() != 0;
        }
        return false;
    }


    public void setScrollableChild(View view) {
        scrollableChild = view;
    }

    private void finish() {
        finishing = true;
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    private void setOverscroll(float dY) {
        // dY is negative for a downward drag, so currentY and the child's y become positive: a 120
        // px pull puts the child at y 120.
        currentY = -dY;
        directChild.setY(-dY);
    }

    private boolean canChildScrollUp() {
        // Direction -1 asks whether the scrollable child can still scroll toward its top; a
        // downward drag moves directChild only when it cannot.
        return ViewCompat.canScrollVertically(scrollableChild, -1);
    }

    public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (finishing) {
                return false;
            }
            float dX = e1.getX() - e2.getX();
            float dY = e1.getY() - e2.getY();
            // Deltas are measured from the down event, so the drag must be more vertical than
            // horizontal overall.
            boolean swipeValid = Math.abs(dY) > Math.abs(dX);
            if (swipeValid) {
                draging = true;
                if (dY < 0 && !canChildScrollUp()) {
                    setOverscroll(dY);
                    if (shouldFinish()) {
                        finish();
                    }
                    return true;
                } else if (currentY != 0) {
                    setOverscroll(dY);
                }
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics()
        );
    }

    public void setFinishing(final boolean finishing) {
        // finish() sets this flag and only this setter clears it, so it gates all further gesture
        // handling.
        this.finishing = finishing;
    }

    public void setOnFinishListener(final OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
