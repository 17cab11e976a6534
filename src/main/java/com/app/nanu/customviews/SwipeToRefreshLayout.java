/*
 * Adds a progress widget above its content and lets the user pull the content down to start a
 * refresh. The constructor adds the widget as child 0, so the first content view added afterwards
 * is child 1; onLayout reads both and parks the widget mostly above the top edge. A
 * GestureDetector fed from onInterceptTouchEvent and onTouchEvent moves the content and the widget
 * together in onScroll. On release, reset either calls refresh, which holds both at the refresh
 * distance and notifies OnRefreshListener, or animates them back to 0. The refreshing flag blocks
 * dragging until stopRefreshing clears it.
 */
package com.app.nanu.customviews;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Layout which displays a progress indicator above the content layout.
 * Show a progress indicator when the content is pulled down
 */
public class SwipeToRefreshLayout extends RelativeLayout {

    /**
     * Extra pull, in dp, beyond the widget's height and the content's top padding, needed before a
     * release starts a refresh.
     */
    private static final int PADDING = 30;//dp
    /**
     * Applied only in animateTo to the widget's target; setOverscroll moves the widget by the full
     * drag.
     */
    public static final double PROGRESS_DRAG_RATIO = 1.0;
    private static final long ANIMATION_DURATION = 600;//ms

    private GestureDetector gestureDetector;
    private int paddingPixels;
    private ProgressWidget loadingBar;
    private OnRefreshListener onRefreshListener;
    private View directChild;
    /**
     * True from refresh until stopRefreshing; while set, every touch is intercepted and onScroll
     * ignores drags, so the content can be neither pulled nor touched.
     */
    private boolean refreshing;

    public SwipeToRefreshLayout(Context context) {
        super(context);
        init();
    }

    public SwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        paddingPixels = dp2px(PADDING);
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureDetector());
        loadingBar = new ProgressWidget(getContext());
        // These 30 dp params set the widget's size.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(dp2px(30), dp2px(30));
        loadingBar.setLayoutParams(layoutParams);
        addView(loadingBar);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        directChild = getChildAt(1);
        // Cast from child 0, which holds the widget added in init as long as no view is inserted
        // before it.
        loadingBar = (ProgressWidget) getChildAt(0);
        //place loading bar in center, hide it above unless it shows a refresh
        if (!refreshing) {
            // Moving the widget up by 80% of its height hides most of it above the top edge; a 60
            // px widget sits at y -48.
            loadingBar.setY(-loadingBar.getHeight() * 0.8f);
        }
        // Integer halves centre the widget horizontally; a width of 1080 with a 60 px widget gives
        // x 510.
        loadingBar.setX(getWidth() / 2 - loadingBar.getWidth() / 2);
    }


    private int computeDragToRefresh() {
        // Example: top padding 0, a 60 px widget and 30 dp at density 2 (60 px) give 120 px, which
        // is both the refresh trigger and where refresh holds the content.
        return directChild.getPaddingTop() + loadingBar.getHeight() + paddingPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean consumed = super.onTouchEvent(event);
        // The gesture runs only while the content is displaced and no refresh is running; the down
        // already reached the detector through onInterceptTouchEvent.
        if (directChild.getY() != 0 && !refreshing && event.getAction() != MotionEvent.ACTION_DOWN) {
            consumeGesture(event);
            consumed = true;
        }
        return consumed;
    }


    private boolean consumeGesture(MotionEvent event) {
        boolean consumed = gestureDetector.onTouchEvent(event);
        int eventType = event.getAction();
        // During a refresh a release must not reach reset, which would hide the widget or start
        // another refresh.
        if ((eventType == MotionEvent.ACTION_UP || eventType == MotionEvent.ACTION_CANCEL) && !refreshing) {
            reset();
        }
        return consumed;
    }

    /**
     * Reset after dragging ends.
     */
    private void reset() {
        // The outcome depends on the content's y at the moment of release.
        if (shouldStartRefresh()) {
            refresh();
        } else {
            //drag was too short to start refreshing
            hideWithAnimation();
        }
    }

    /**
     * Start refreshing and callback listener
     */
    private void refresh() {
        loadingBar.start();
        animateTo(computeDragToRefresh());
        // The flag is set before the listener runs, so a listener that calls stopRefreshing at
        // once does clear it.
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * Set proper state for refresh end
     */
    public void stopRefreshing() {
        hideWithAnimation();
        refreshing = false;
    }

    public void startRefreshing() {
        // Runs the same steps as a released pull, including the listener call.
        refresh();
    }

    private boolean shouldStartRefresh() {
        return directChild.getY() >= computeDragToRefresh();
    }


    private void hideWithAnimation() {
        if (loadingBar != null) {
            loadingBar.stop();
        }
        // The widget's target is y 0, not the parked y from onLayout; that parked y is set again
        // only on the next layout pass.
        animateTo(0);
    }

    private void animateTo(int to) {
        // The null checks allow calls before the first layout, when directChild has not yet been
        // read.
        if (loadingBar != null) {
            loadingBar.animate()
                    .y((float) (to * PROGRESS_DRAG_RATIO))
                    .setDuration(ANIMATION_DURATION);
        }
        if (directChild != null) {
            directChild.animate().y(to).setDuration(ANIMATION_DURATION);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (!refreshing) {
            consumeGesture(ev);
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                return false;
            }
            //if scrolled
            return directChild.getY() != 0;
        }
        // While refreshing, every event, down included, is intercepted, so the children get no
        // touches.
        return true;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(final boolean refreshing) {
        // Changes only the flag, with no animation or listener call, unlike startRefreshing and
        // stopRefreshing.
        this.refreshing = refreshing;
    }

    private void setOverscroll(float dY) {
        // dY is negative for a downward pull, so a 100 px pull puts both the content and the
        // widget at y 100.
        directChild.setY(-dY);
        loadingBar.setY(-dY);
    }

    private boolean canChildScrollUp() {
        // Direction -1 asks whether the content can still scroll toward its top; a pull starts
        // only when it cannot.
        return ViewCompat.canScrollVertically(directChild, -1);
    }

    public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (refreshing) {
                return false;
            }
            float dX = e1.getX() - e2.getX();
            float dY = e1.getY() - e2.getY();
            boolean swipeValid = Math.abs(dY) > Math.abs(dX);
            if (swipeValid) {
                if (dY < 0 && !canChildScrollUp()) {
                    setOverscroll(dY);
                    return true;
                } else if (directChild.getY() != 0) {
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

    public void setOnRefreshListener(final OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

}
