/*
 * Lets the user pan and pinch an image beneath a square crop frame, then cuts out the part of the
 * bitmap under that frame. setCroped must come first: it stores the frame and container, sets the
 * bitmap, and registers this view as the container's touch listener, so drags anywhere in the
 * container move the image. A drag or pinch step is applied only if the image would still cover
 * the whole frame. The first layout after setCroped enlarges the scale until it does.
 * getCropedImage maps the frame from view pixels back into bitmap pixels using the current
 * position and scale.
 */
package com.app.nanu.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TouchImageView extends ImageView implements View.OnTouchListener {
    /**
     * Action indexes are never negative, so this value marks that no pointer is tracked.
     */
    private static final int INVALID_POINTER_ID = -22;
    private ScaleGestureDetector mScaleDetector;

    /**
     * View position built up during a drag, reloaded from getX and getY on each down.
     */
    private float mPosX;
    private float mPosY;

    /**
     * Last raw screen position of the dragging finger.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Zoom applied to both axes; each pinch step multiplies it.
     */
    private float mScaleFactor = 1.f;
    /**
     * Set after the first fit in onLayout, so later layouts leave the user's zoom alone.
     */
    private boolean isInitiated;
    private SquareLayout squareLayout = null;
    private FrameLayout cropContainer;
    private boolean isScaling = false;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        // Touches come from the container rather than from this view.
        cropContainer.setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(ev);

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                // Raw screen coordinates; only their differences are used, as the drag distance.
                final float x = ev.getRawX();
                final float y = ev.getRawY();

                // Remember where we started (for dragging)
                mLastTouchX = x;
                mLastTouchY = y;

                // Starting from the view's current position makes a new drag continue from where
                // the last one left it.
                mPosX = getX();
                mPosY = getY();
                // Save the index of this pointer (for dragging)
                mActivePointerId = pointerIndex;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Dragging pauses during a pinch; the flag clears on the final up or a cancel.
                if (!isScaling) {
                    // Only drag with the pointer that started the gesture
                    final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                    if (pointerIndex == mActivePointerId) {
                        final float x = ev.getRawX();
                        final float y = ev.getRawY();

                        // Calculate the distance moved
                        final float dx = x - mLastTouchX;
                        final float dy = y - mLastTouchY;

                        // Each axis is checked on its own, so a diagonal drag blocked on one axis
                        // still moves along the other.
                        if (checkBoundsX(dx, getScaleX())) {
                            mPosX += dx;
                            setX(mPosX);
                        }

                        if (checkBoundsY(dy, getScaleY())) {
                            mPosY += dy;
                            setY(mPosY);
                        }
                        invalidate();

                        // Remember this touch position for the next move event
                        mLastTouchX = x;
                        mLastTouchY = y;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                isScaling = false;
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                isScaling = false;
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Any second finger lifting stops the drag for the rest of the gesture.
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }
        }
        return true;
    }

    private boolean checkBoundsX(float dx, float scaleX) {
        // Check if view reaches boundries
        int leftLimit = (int) (getX() - (getWidth() / 2 * scaleX - getWidth() / 2));
        int rightLimit = (int) (leftLimit + getWidth() * scaleX);

        // After moving by dx, the left edge must stay at or left of the frame and the right edge
        // at or right of it. Example: a frame at x 50 with width 300 and the limits above allow dx
        // from -150 to 150.
        if (leftLimit + dx > squareLayout.getX()) {
            return false;
        }
        if (rightLimit + dx < squareLayout.getX() + squareLayout.getWidth()) {
            return false;
        }
        return true;
    }

    private boolean checkBoundsY(float dy, float scaleY) {
        // Check if view reaches boundries
        int topLimit = (int) (getY() - (getHeight() / 2 * scaleY - getHeight() / 2));
        int bottomLimit = (int) (topLimit + getHeight() * scaleY);

        if (topLimit + dy > squareLayout.getY()) {
            return false;
        }
        if (bottomLimit + dy < squareLayout.getY() + squareLayout.getHeight()) {
            return false;
        }
        return true;
    }

    private boolean checkBounds(float dx, float dy, float scaleX, float scaleY) {
        return checkBoundsX(dx, scaleX) && checkBoundsY(dy, scaleY);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isScaling = true;
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Keep the scale between 0.1 and 2.5
            float newScale = Math.max(0.1f,
                    Math.min(mScaleFactor * detector.getScaleFactor(), 2.5f));

            // Checked at the current position with no move, so a zoom-out that would uncover the
            // frame is ignored and the scale stays unchanged.
            if (checkBounds(0, 0, newScale, newScale)) {
                mScaleFactor = newScale;
                setScaleX(mScaleFactor);
                setScaleY(mScaleFactor);
                invalidate();
            }

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }

    public Bitmap getCropedImage() {
        // Image bounds
        int leftLimit = (int) (getX() - (getWidth() / 2 * getScaleX() - getWidth() / 2));
        int topLimit = (int) (getY() - (getHeight() / 2 * getScaleY() - getHeight() / 2));

        // Convert to bitmap
        Drawable mDrawable = getDrawable();
        Bitmap scaledImage = drawableToBitmap(mDrawable);

        // Image Scale and crop area
        float scaleRatioX = scaledImage.getWidth() / (getWidth() * getScaleX());
        float scaleRatioY = scaledImage.getHeight() / (getHeight() * getScaleY());

        // Frame offset from the image's visual edge, in bitmap pixels. Example: frame left 50 and
        // image edge -100 give (50 + 100) * 2 = 300.
        int left = (int) ((squareLayout.getLeft() - leftLimit) * scaleRatioX);
        int top = (int) ((squareLayout.getTop() - topLimit) * scaleRatioY);

        // An offset is negative when the image edge lies past the frame edge; it is clamped to the
        // bitmap's first row or column.
        left = Math.max(left, 0);
        top  = Math.max(top, 0);

        int width = (int) (squareLayout.getWidth() * scaleRatioX);
        // Never wider than the whole bitmap. Example: a frame 300 wide at ratio 2 gives 600.
        width = Math.min(width, scaledImage.getWidth());
        int height = (int) (squareLayout.getHeight() * scaleRatioY);
        height = Math.min(height, scaledImage.getHeight());

        return Bitmap.createBitmap(scaledImage, left, top, width, height);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        // A bitmap drawable already holds a bitmap; any other drawable is drawn at its intrinsic
        // size onto a new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    public void setCroped(Bitmap mImage, SquareLayout squareLayout, FrameLayout container) {
        // init and the onLayout fit both read these, so they are set first.
        this.squareLayout = squareLayout;
        this.cropContainer = container;

        setImageBitmap(mImage);
        invalidate();
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The fit runs once, and only after setCroped has supplied the frame.
        if (!isInitiated && squareLayout != null) {
            // Grow the scale until the image covers the crop square
            float xScale = 1;
            float yScale = 1;
            // Steps of 0.1 up from 1 with the view's position unchanged, so the scale ends at the
            // first step that covers the frame from there.
            while (!checkBounds(0, 0, xScale, yScale)) {
                xScale += 0.1f;
                yScale += 0.1f;
            }
            // Pinches continue from the fitted scale rather than from 1.
            mScaleFactor = xScale;
            setScaleX(xScale);
            setScaleY(yScale);
            invalidate();
            isInitiated = true;
        }
    }
}
