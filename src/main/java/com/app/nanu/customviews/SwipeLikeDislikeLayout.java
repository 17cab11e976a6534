/*
 * Lets the user drag a horizontal gesture that reveals one of two coloured panels from the side
 * edges, and reports progress and a like or dislike result. Touch events reach a GestureDetector
 * through dispatchTouchEvent, onInterceptTouchEvent and onTouchEvent; its onScroll callback moves
 * and tints the panels, and runningSwipe marks a drag in progress so later events skip the
 * children. On finger up or cancel, reset decides from the panels' positions whether to play the
 * finish animation and notify OnSwipeFinishedListener, or slide the panels back and notify cancel.
 * The layout must inflate two children in init, because every layout pass parks both of them off
 * screen.
 */
package com.app.nanu.customviews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.app.nanu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe to dismiss layout supporting full swipe left and full swipe right
 * Handles dragging only in horizontal direction
 */
public class SwipeLikeDislikeLayout extends FrameLayout {

    private static final float ALPHA_MAX = 255f;
    /**
     * Fraction of this layout's width that a panel must cover, as computed by movedPercent, before
     * release counts as a finished swipe; it is static and not final, so every instance shares it.
     */
    private static double ACTIVATE_PROPORTION = 0.5;

    /**
     * Sets the number of bounce animations after the main slide, which is 2 * NUMBER_OF_BOUNCE -
     * 1, giving 3 with the value 2.
     */
    private static final int NUMBER_OF_BOUNCE = 2;
    /**
     * How many times the start point is halved toward the end before the first bounce is built.
     */
    private static final int NUMBER_DUMMY_BOUNCE = NUMBER_OF_BOUNCE;

    private GestureDetector gestureDetector;
    /**
     * Child 0 of the inflated layout; parked at minus its own width, it slides in from the left
     * edge when the finger moves right.
     */
    private View leftDraggable;
    /**
     * Child 1; parked at its own width, it slides in from the right edge when the finger moves
     * left.
     */
    private View rightDraggable;

    private int leftSwipeColor;
    private int rightSwipeColor;

    private OnSwipeFinishedListener onSwipeFinishedListener;
    private OnSwipeProgressListener onSwipeProgressListener;
    /**
     * True from the first horizontal scroll until reset; while set, dispatchTouchEvent routes
     * events straight to onTouchEvent, and onScroll keeps tracking even if the drag turns
     * vertical.
     */
    private boolean runningSwipe;

    public SwipeLikeDislikeLayout(Context context) {
        super(context);
        init();
    }

    public SwipeLikeDislikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeLikeDislikeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // getChildAt calls below pick them up; the fields keep these views even after onLayout
        // reorders the children.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_swipe_layout, this, true);
        leftSwipeColor = getContext().getResources().getColor(R.color.left_swipe);
        rightSwipeColor = getContext().getResources().getColor(R.color.right_swipe);
        leftDraggable = getChildAt(0);
        rightDraggable = getChildAt(1);
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureDetector());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return consumeGesture(event);
    }


    /**
     * Feeds the event to the detector and ends the drag on up or cancel; for a move the returned
     * value reflects whether onScroll accepted the drag.
     */
    private boolean consumeGesture(MotionEvent event) {
        boolean consumed = gestureDetector.onTouchEvent(event);
        int eventType = event.getAction();
        if (eventType == MotionEvent.ACTION_UP || eventType == MotionEvent.ACTION_CANCEL) {
            reset(true);
        }
        return consumed;
    }


    private void fireCancelCallback() {
        if (onSwipeProgressListener != null) {
            onSwipeProgressListener.cancel();
        }
    }


    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Returning false on down lets the children receive the gesture; dispatchTouchEvent has
        // already fed this down to the detector, so skipping it here avoids passing it twice.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Later events are intercepted once the detector consumes them, which takes the children
        // out of the gesture as soon as onScroll starts a horizontal drag.
        return consumeGesture(ev);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // The detector needs every down to anchor e1 in onScroll, so the down is fed here before
        // normal dispatch, whether or not a child takes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        } else if (runningSwipe) {
            onTouchEvent(ev);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Reset after dragging ends
     *
     * @param animate if reset should be animated
     */
    private void reset(boolean animate) {
        // The parent may intercept again, and runningSwipe is cleared before the outcome is
        // decided, so the next gesture starts fresh.
        disableParentScroll(false);
        runningSwipe = false;
        if (animate) {
            if (!finishWithAnimation()) {
                fireCancelCallback();
                // When neither panel crossed the threshold, which includes a tap with no drag,
                // both panels slide back to the parked positions that onLayout sets.
                leftDraggable.animate().x(-leftDraggable.getWidth());
                rightDraggable.animate().x(rightDraggable.getWidth());
            }
        } else {
            // Used from onLayout to park both panels just outside this view's edges with no
            // animation.
            leftDraggable.setX(-leftDraggable.getWidth());
            rightDraggable.setX(rightDraggable.getWidth());
        }
    }

    /**
     * Decide if swipe is big enough.
     *
     * @return if swipe finish animation finishes the view
     */
    private boolean finishWithAnimation() {
        // Left is checked first. Example: width 1000 with the left panel at x -400 gives 1 - 0.4 =
        // 0.6, which passes 0.5 and fires onSwipeLeft.
        float leftPercent = movedPercent(leftDraggable);
        float rightPercent = movedPercent(rightDraggable);
        if (shouldFinish(leftPercent)) {
            if (onSwipeFinishedListener != null) {
                onSwipeFinishedListener.onSwipeLeft();
            }
            // The listener is notified before the animation starts, not when it ends.
            finish(leftDraggable, false);
        } else if (shouldFinish(rightPercent)) {
            if (onSwipeFinishedListener != null) {
                onSwipeFinishedListener.onSwipeRight();
            }
            finish(rightDraggable, true);
        } else {
            return false;
        }
        return true;
    }


    /**
     * Animate view finishing
     *
     * @param draggable view used to animate finishing
     * @param right     if right view on positive side
     */
    private void finish(View draggable, boolean right) {
        // The finishing slide takes the panel back out to the parked side it came from: the right
        // panel to x = width and the left panel to x = -width.
        float startX = draggable.getX();
        float endX = right ? draggable.getWidth() : -draggable.getWidth();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(draggable, View.X, startX, endX);
        List<Animator> animations = generateBounceAnimation(draggable, startX, endX);
        // The main slide is inserted first so that playSequentially runs it before the bounces.
        animations.add(0, objectAnimator);
        animatorSet.playSequentially(animations);
        animatorSet.start();
    }

    /**
     * Generate list of animations for bouncing draggable view in way to N-th power of two
     *
     * @param draggable view used to animate finishing
     * @param startX    X position on start
     * @param endX      X position on end
     * @return list of animations to play
     */
    private List<Animator> generateBounceAnimation(View draggable, float startX, float endX) {
        List<Animator> animatorList = new ArrayList<>();
        int i;
        // Trace with startX 400 and endX 1000: this loop halves the gap twice (700, then 850); the
        // next loop yields 925→1000, 1000→925 and 962.5→1000, each lasting 50 ms.
        for (i = 0; i < NUMBER_DUMMY_BOUNCE; i++) {
            startX = (startX + endX) / 2;
        }
        for (i = 0; i < NUMBER_OF_BOUNCE; i++) {
            startX = (startX + endX) / 2;
            ObjectAnimator hide = ObjectAnimator.ofFloat(draggable, View.X, startX, endX);
            hide.setInterpolator(new AccelerateInterpolator());
            hide.setDuration(50);
            animatorList.add(hide);
            // Breaking here skips a final show, so the list ends with a hide whose end value is
            // endX.
            if (i + 1 >= NUMBER_OF_BOUNCE) {
                break;
            }
            ObjectAnimator show = ObjectAnimator.ofFloat(draggable, View.X, endX, startX);
            show.setInterpolator(new DecelerateInterpolator());
            show.setDuration(50);
            animatorList.add(show);
        }
        return animatorList;
    }

    private float movedPercent(View draggable) {
        // Measured against this layout's width: 1 at x 0 and 0 at x equal to plus or minus the
        // width; x 300 with width 1000 gives 0.7.
        return 1 - Math.abs(draggable.getX() / getWidth());
    }

    private void disableParentScroll(boolean disable) {
        // Stops ancestors from intercepting, so a scrolling parent does not take over a horizontal
        // drag; reset releases this.
        getParent().requestDisallowInterceptTouchEvent(disable);
    }

    public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Both deltas are measured from the down event, not the previous move, so the
            // direction check uses total displacement; a positive dX means the finger moved left.
            float dX = e1.getX() - e2.getX();
            float dY = e1.getY() - e2.getY();
            boolean horizontal = Math.abs(dY) < Math.abs(dX);
            if (horizontal || runningSwipe) {
                disableParentScroll(true);
                runningSwipe = true;
                // The view of the other side is parked, so a gesture that turns back ends on the
                // side the finger is on.
                if (dX > 0) {
                    // With width 1000 and the finger 300 px left of its start, the right panel
                    // sits at 700 and handleSwipe reports 0.3.
                    rightDraggable.setX(getWidth() - dX);
                    leftDraggable.setX(-getWidth());
                } else {
                    leftDraggable.setX(-getWidth() - dX);
                    rightDraggable.setX(getWidth());
                }
                handleSwipe(dX);
                return true;
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // When no child takes the down and it reaches onTouchEvent, this true makes the view
            // claim the rest of the gesture.
            return true;
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass parks both panels without animation.
        reset(false);
        // Bringing the left panel forward last leaves it topmost, with both panels above any other
        // children.
        rightDraggable.bringToFront();
        leftDraggable.bringToFront();
    }

    public void setOnSwipeFinishedListener(final OnSwipeFinishedListener onSwipeFinishedListener) {
        this.onSwipeFinishedListener = onSwipeFinishedListener;
    }

    public void setOnSwipeProgressListener(final OnSwipeProgressListener onSwipeProgressListener) {
        this.onSwipeProgressListener = onSwipeProgressListener;
    }

    private static int getColorWithAlpha(int color, float ratio) {
        // Alpha scales with the swipe fraction and is truncated, so a ratio of 0.3 gives 76.
        int alpha = (int) (ALPHA_MAX * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }

    private void handleSwipe(float dX) {
        boolean right = dX > 0;
        // Fraction of the layout width the finger has travelled; the sign of dX picks the side.
        float percent = Math.abs(dX / getWidth());
        if (right) {
            handleRightSwipe(percent);
        } else {
            handleLeftSwipe(percent);
        }
    }

    private void handleLeftSwipe(float percent) {
        // The revealed panel grows more opaque as the drag grows, and the progress listener
        // receives the same fraction.
        leftDraggable.setBackgroundColor(getColorWithAlpha(leftSwipeColor, percent));
        if (onSwipeProgressListener != null) {
            onSwipeProgressListener.onSwipeLeft(percent);
        }
    }

    private void handleRightSwipe(float percent) {
        rightDraggable.setBackgroundColor(getColorWithAlpha(rightSwipeColor, percent));
        if (onSwipeProgressListener != null) {
            onSwipeProgressListener.onSwipeRight(percent);
        }
    }

    /**
     * Get percentage when swipe action should consider that user want to dismiss
     *
     * @param percent current percentage of View dragged
     * @return true if percent is higher than making swipe finish
     */
    private boolean shouldFinish(float percent) {
        // The comparison is inclusive, so a panel at exactly half the width counts as finished.
        return percent >= ACTIVATE_PROPORTION;
    }


    /**
     * Interface for pass progress of leading swipe action
     */
    public interface OnSwipeProgressListener {

        /**
         * Cancel swipe without dismiss
         */
        void cancel();

        /**
         * Percentage of swipe for left action
         */
        void onSwipeLeft(double percent);

        /**
         * Percentage of swipe for right action
         */
        void onSwipeRight(double percent);

    }


    /**
     * Interface for dismiss action handling
     */
    public interface OnSwipeFinishedListener {
        /**
         * Called from finishWithAnimation when, on release, the left panel covers at least
         * ACTIVATE_PROPORTION.
         */
        void onSwipeLeft();

        /**
         * Called when the right panel passes the same threshold and the left one did not.
         */
        void onSwipeRight();
    }
}
