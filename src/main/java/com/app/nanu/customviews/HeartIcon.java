/*
 * A heart icon built from two stacked copies of one drawable: the lower copy grows with a progress
 * value, the upper one plays the like burst, and the whole icon shakes for an unlike. like() fades
 * and enlarges the top copy, then restores it and reports a one-point update through UpdatePoints,
 * while cancel() eases the lower copy back to normal size.
 */
package com.app.nanu.customviews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.nanu.R;
import com.app.nanu.postdetails.UpdatePoints;
import com.app.nanu.utils.PostsUtils;

public class HeartIcon extends FrameLayout {
    private static final int UNLIKE_ANIM_REPEAT = 2;
    public static final int LIKE_ANIM_DURATION = 500;
    public static final float LIKE_ANIM_ALPHA = 0.5f;
    public static final int LIKE_ANIM_SCALE = 3;
    public static final int UNLIKE_ANIM_DIST = 5;
    public static final int UNLIKE_ANIM_DURATION = 100;
    private ImageView baseView;
    private ImageView animatableView;

    public HeartIcon(Context context) {
        super(context);
        init();
    }

    public HeartIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeartIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bringToFront();
        setClipToPadding(false);
        // Lets the top copy, enlarged to three times its size, draw past this layout's bounds
        // instead of being cut off.
        setClipChildren(false);
        invalidate();
        baseView = new ImageView(getContext());
        baseView.setImageResource(R.drawable.like_white_small);
        addView(baseView);
        animatableView = new ImageView(getContext());
        animatableView.setImageResource(R.drawable.like_white_small);
        addView(animatableView);
    }

    public void setProgress(float progress) {
        // Progress is added to a base scale of 1, so 0.5 draws the lower heart at 1.5 times its
        // size.
        baseView.setScaleX(1 + progress);
        baseView.setScaleY(1 + progress);
    }

    public void like(final PostsUtils.Holder holder, final int pos, final UpdatePoints updatePoints) {
        animatableView.animate().alpha(LIKE_ANIM_ALPHA).scaleY(LIKE_ANIM_SCALE).scaleX(LIKE_ANIM_SCALE).setDuration(LIKE_ANIM_DURATION).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatableView.setAlpha(1f);
                animatableView.setScaleX(1f);
                animatableView.setScaleY(1f);
                // The update runs only after the burst ends and the top copy is back at alpha 1
                // and scale 1, passing on the holder and position given to like with a value of 1.
                updatePoints.executeUpdatePoints(holder, pos, 1);
            };

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Started in the same call as the burst, so the lower copy shrinks back from any
        // setProgress scale while the upper copy expands.
        cancel();
    }

    public void cancel() {
        baseView.animate().scaleX(1).scaleY(1);
    }

    public void unlike(){
        // Shakes 5 px left, then 5 px right, 100 ms each.
        ObjectAnimator leftAnim = ObjectAnimator.ofFloat(this, "translationX", -UNLIKE_ANIM_DIST);
        ObjectAnimator rightAnim = ObjectAnimator.ofFloat(this, "translationX", UNLIKE_ANIM_DIST);
        leftAnim.setDuration(UNLIKE_ANIM_DURATION);
        rightAnim.setDuration(UNLIKE_ANIM_DURATION);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(new Animator[]{leftAnim, rightAnim});
        // With UNLIKE_ANIM_REPEAT at 2 the listener restarts the set twice, so the left-right pair
        // plays three times, 600 ms in all, before the icon is recentred.
        animatorSet.addListener(new UnlikeAnimatorListener(UNLIKE_ANIM_REPEAT, animatorSet, this));
        animatorSet.start();
    }

    private static class UnlikeAnimatorListener implements Animator.AnimatorListener {
        private int repeatTimes;
        private AnimatorSet animatorSet;
        private View animatedView;

        private UnlikeAnimatorListener(int repeatTimes, AnimatorSet animatorSet, View animatedView) {
            this.repeatTimes = repeatTimes;
            this.animatorSet = animatorSet;
            this.animatedView = animatedView;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Each end restarts the same set while repeats remain, counting 2, then 1, then 0; the
            // end after that sets translationX back to 0.
            if (repeatTimes > 0) {
                animatorSet.start();
                repeatTimes--;
            } else {
                animatedView.setTranslationX(0);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
