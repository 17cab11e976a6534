package com.app.nanu.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.nanu.R;
import com.scopely.fontain.views.FontRadioButton;

/**
 * 
 * BlueDotRadioButton is a radio button with a blue dot indicator
 * 
 */
public class BlueDotRadioButton extends FontRadioButton implements View.OnClickListener {

	/**
	 * Holds the caller's listener. The view itself stays registered as the real click listener, so
	 * it can clear the dot before forwarding.
	 */
	private OnClickListener onClickListener;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 *            (An attribute in the current theme that contains a reference
	 *            to a style resource that supplies default values for the
	 *            view.)
	 */
	public BlueDotRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 */
	public BlueDotRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public BlueDotRadioButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Registering this view means a click always clears the dot, even if no outside listener
		// is ever set.
		super.setOnClickListener(this);
	}
	/**
	 * When set - put blue dot. otherwise - remove the blue dot.
	 * 
	 * @param isBlueDot
	 */
	public void setBlueDot(boolean isBlueDot) {
		if (isBlueDot) {
			setDrawable(R.drawable.blue_dot);
		} else {
			setDrawable(0);
		}
	}

	/**
	 * Sets drawable to radio button
	 * 
	 * @param res
	 *            Resource to set
	 */
	public void setDrawable(int res) {
		// The resource goes in the bottom slot. Passing 0 removes any bottom drawable.
		setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, res);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.onClickListener = l;
		// The caller's listener is only stored. This view stays registered, so onClick clears the
		// dot first and then forwards the click.
		super.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// once clicked, blue dot will be removed.
        setBlueDot(false); 
        if (onClickListener != null) {
        	onClickListener.onClick(v);
        }
	}
}
