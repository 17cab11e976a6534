/*
 * A bottom panel that starts hidden just below its own height. When a notification arrives it
 * rises only far enough to show the overlay strip, and the user can then drag it up or tap it to
 * reveal the notifications list. Touches go through a GestureDetector: a scroll moves the panel
 * with the finger while a blurred screenshot behind it stays put, and lifting the finger snaps the
 * panel to fully open, the overlay position or hidden. Every move recomputes the cross-fade
 * between overlay and list, and each snap animation reports its end to the OnDraggedListener.
 */
package com.app.nanu.customviews;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.utils.Blur;

/**
 * Custom view that can be dragged upwards.
 * when tapped - animate to the top
 */
public class DragableView extends FrameLayout {

    /**
     * Each callback fires when the matching snap animation ends: down after hiding, initial
     * position after settling at the overlay, up after opening fully.
     */
    public static interface OnDraggedListener {
        public void onDraggedDown();

        public void onInitialPosition();

        public void onDraggedUp();
    }

    /**
     * After finger touch the screen, the view must be dragged to this limit
     * point so it'll open.
     */
    public static final double MIN_PERCENT_TO_FINISH = 0.3;
    /**
     * Cleared on the first onLayout, so the hidden placement is applied once and later layouts
     * keep the current position.
     */
    private boolean firstLayout = true;
    /**
     * Set in onDown and cleared by the first scroll of a gesture, so the screen is captured and
     * blurred once per drag.
     */
    private boolean starting = true;
    private GestureDetector gestureDetector;
    private TextView textView;
    private ImageView notificationIconView;
    private OnDraggedListener onDraggedListener;
    private View notificationsListContainer;
    private View notificationOverlayContainer;
    /**
     * Full-size child added before the inflated layout so it draws underneath it; it holds the
     * blurred screenshot.
     */
    private View background;
    private boolean finishing;

    public DragableView(Context context) {
        super(context);
        init();
    }

    public DragableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(),
                new SwipeGestureDetector());

        background = new View(getContext());
        background.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(background);
        LayoutInflater.from(getContext()).inflate(
                R.layout.dragable_notification_layout, this, true);
        notificationsListContainer = findViewById(R.id.notifications_blur);
        notificationOverlayContainer = findViewById(R.id.notification_overlay_container);
        notificationIconView = (ImageView) findViewById(R.id.notification_image);
        textView = (TextView) findViewById(R.id.notification_desc);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (firstLayout) {
            firstLayout = false;
            // Moves the view down by its own height so it sits fully below its starting place,
            // hidden until shown.
            setY(getHeight());
        }
    }

    private int getYWithShowingOverlay() {
        // Y at which only the overlay strip shows, e.g. height 1000 and overlay 150 give 850.
        return getHeight() - notificationOverlayContainer.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int eventType = ev.getAction();
        // On finger lift or cancel the snap target is chosen from wherever the drag left the view,
        // before the event reaches the detector.
        if (eventType == MotionEvent.ACTION_UP || eventType == MotionEvent.ACTION_CANCEL) {
            reset(true);
        }
        return gestureDetector.onTouchEvent(ev);
    }

    private void reset(boolean isSmooth) {
        // With height 1000 and overlay 150: Y 600 gives 0.40 dragged, over 0.3, so the list opens;
        // Y 800 gives about 0.20 and is not past 850, so it returns to the overlay; Y 900 is past
        // 850 and hides.
        if (shouldOpen()) {
            animateShowList();
        } else {
            if (shouldHide()) {
                animteHideOverlay();
            } else {
                animateShowOverlay();
            }
        }
    }

    private boolean shouldHide() {
        return getY() > getYWithShowingOverlay();
    }

    public void animteHideOverlay() {
        // Animates from the current Y down to the view's height, the hidden position, then reports
        // onDraggedDown.
        ValueAnimator animator = ValueAnimator.ofFloat(getY(), getHeight());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setVerticalDrag(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onDraggedListener != null) {
                    onDraggedListener.onDraggedDown();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private void animateShowList() {
        // Animates to Y 0, fully open, then reports onDraggedUp.
        ValueAnimator animator = ValueAnimator.ofFloat(getY(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setVerticalDrag(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onDraggedListener != null) {
                    onDraggedListener.onDraggedUp();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private boolean shouldOpen() {
        return percentageDragged() > MIN_PERCENT_TO_FINISH;
    }

    private float percentageDragged() {
        // Share of the height the panel has risen from hidden; the 0.1 keeps it just above zero at
        // full hide, e.g. height 1000 and Y 1000 give 0.0001.
        return (getHeight() - getY() + 0.1f) / getHeight();
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {

            boolean handled = false;
            if (!finishing) {

                if (starting) {
                    starting = false;
                    captureScreen();
                }


                // Both deltas are measured from the gesture's first down point, so a drag is
                // classed as vertical by its total movement, not the latest step.
                float dX = e1.getX() - e2.getX();
                float dY = e1.getY() - e2.getY();

                boolean isVerticalSwipe = Math.abs(dY) > Math.abs(dX);

                if (isVerticalSwipe) {
                    // newY is getY() minus the finger's raw Y, so the next call receives getY() -
                    // newY, which equals the raw Y: the panel's top follows the finger.
                    float newY = getY() - e2.getRawY();
                    setVerticalWithDistance(getY() - newY);
                    handled = true;
                }
            }
            return handled;
        }
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
        	// A confirmed single tap opens the list fully, wherever the panel is.
        	animateShowList();
        	return super.onSingleTapConfirmed(e);
        };

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture through onTouchEvent, so later move and up events
            // reach this view; resetting starting makes the next scroll recapture the screen.
            starting = true;
            return true;
        }

    }

    public boolean isOnInitialPosition() {
        // Y is truncated before comparing, so with the overlay at 850 any Y from 850 up to just
        // under 851 counts as the initial position.
        return (int) getY() == getYWithShowingOverlay() || (int) getY() == getHeight();
    }

    private void captureScreen() {
        // Needs a context that is an Activity whose layout has R.id.mainContainer, since the cast
        // and lookup depend on it; the capture is passed to fastBlur with 15.
        Activity activity = (Activity) getContext();
        View content = activity.findViewById(R.id.mainContainer);
        Bitmap b = Blur.getBitmapFromView(content);
        b = Blur.fastBlur(activity, b, 15);
        Drawable background = new BitmapDrawable(getContext().getResources(), b);
        this.background.setBackgroundDrawable(background);
    }

    private void setVerticalDrag(float y) {
        setTranslationY(y);
        // Offsets the background by minus this view's Y, so it stays at the parent's top while the
        // panel moves, like a fixed blurred window behind it.
        background.setY(-getY());
        calculateAlpha();
    }

    private void setVerticalWithDistance(float distance) {
        setTranslationY(distance);
        background.setY(-getY());
        calculateAlpha();
    }

    private void calculateAlpha() {
        float percentageDragged = percentageDragged();
        // Cross-fade from the same share: at 0.4 dragged the overlay has alpha 0.6 and the list
        // 0.4.
        notificationOverlayContainer.setAlpha(1 - percentageDragged);
        notificationsListContainer.setAlpha(percentageDragged);
    }

    public void showWithAnimation(final int notificationImgId, String notificationText) {
        this.notificationIconView.setImageResource(notificationImgId);
        textView.setText(notificationText);
        // Resets to hidden with the overlay opaque first, so the show animation always rises from
        // below rather than from the previous position.
        initalizeOverlay();
        animateShowOverlay();
    }

    protected void animateShowOverlay() {
        ValueAnimator animator = ValueAnimator.ofFloat(getY(), getYWithShowingOverlay());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setVerticalDrag(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onDraggedListener != null) {
                    onDraggedListener.onInitialPosition();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private void initalizeOverlay() {
        notificationOverlayContainer.setAlpha(1);
        notificationsListContainer.setAlpha(0);
        setY(getHeight());
    }

    public void hideOverlay() {
        // Jumps straight to hidden through the same reset, without the animation of
        // animteHideOverlay and without an onDraggedDown callback.
        initalizeOverlay();
    }

    public void setOnDraggedListener(OnDraggedListener onDraggedListener) {
        this.onDraggedListener = onDraggedListener;
    }
}
