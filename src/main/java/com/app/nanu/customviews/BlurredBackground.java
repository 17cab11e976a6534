/*
 * Sets a blurred snapshot of an activity's content as this layout's background, or returns such a
 * blurred bitmap without applying it. Both paths capture through Blur and then pass the result to
 * Blur.fastBlur with the value 8.
 */
package com.app.nanu.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.nanu.utils.Blur;

public class BlurredBackground extends RelativeLayout {

	public BlurredBackground(Context context) {
		super(context);
	}

	public BlurredBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlurredBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(Activity activity) {
		// The android.R.id.content frame holds the layout the activity set, and its first child is
		// cast to ViewGroup before being captured by the two-argument overload.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);

		ViewGroup contentChild = (ViewGroup) content.getChildAt(0); // This is
																	// the
																	// content
																	// container
		init(activity, contentChild);
	}

	/**
	 * Captures screen and blurs it.
	 * 
	 * @param activity
	 *            - activity
	 * @param contentChild
	 *            - the content of the activity
	 */
	public void init(Activity activity, View contentChild) {
		Bitmap b = Blur.getBitmapFromView(contentChild);
		b = Blur.fastBlur(activity, b, 8);
		Drawable background = new BitmapDrawable(activity.getResources(), b);
		// The blurred snapshot becomes the drawable painted behind this layout's children.
		setBackgroundDrawable(background);
	}

	public Bitmap getBlurredBitmap(Activity activity) {
		// Unlike init, this captures through getBitmapFromActivity and leaves this layout's
		// background untouched.
		Bitmap b = Blur.getBitmapFromActivity(activity);
		b = Blur.fastBlur(activity, b, 8);
		return b;
	}
}
