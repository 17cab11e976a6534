/*
 * A looping busy indicator that fills a circular progress bar while spinning a vertically flipped
 * inner view, both on the same 1200 ms cycle. init builds one AnimatorSet that start and stop
 * reuse, so the widget can be started again after stopping.
 */
package com.app.nanu.customviews;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.nanu.R;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

public class ProgressWidget extends FrameLayout {

    public static final int ROTATION_DELAY = 1200;
    private HoloCircularProgressBar progressBar;
    private View innerWidget;
    private AnimatorSet animatorSet;

    public ProgressWidget(Context context) {
        super(context);
        init();
    }

    public ProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_progress, this, true);
        // Relies on widget_progress inflating the progress bar as the first child and the inner
        // view as the second.
        progressBar = (HoloCircularProgressBar) getChildAt(0);
        innerWidget = getChildAt(1);
        innerWidget.setScaleY(-1.0f);
        animatorSet = new AnimatorSet();
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The bar gets the animated fraction, 0 to 1, rather than the 0-100 value, so it
                // fills once per 1200 ms cycle.
                progressBar.setProgress(animation.getAnimatedFraction());
            }
        });
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(innerWidget, "rotation", 0, 360);
        rotationAnimator.setRepeatCount(Animation.INFINITE);
        rotationAnimator.setDuration(ROTATION_DELAY);
        animator.setRepeatCount(Animation.INFINITE);
        animator.setDuration(ROTATION_DELAY);
        animatorSet.playTogether(animator, rotationAnimator);
    }

    public void start() {
        // Raises the bar above the inner view before the animation starts.
        progressBar.bringToFront();
        animatorSet.start();
    }

    public void stop() {
        animatorSet.cancel();
        // Cancelling leaves the animated values where they stopped, so rotation and fill are reset
        // by hand.
        innerWidget.setRotation(0);
        progressBar.setProgress(0);
    }
}
