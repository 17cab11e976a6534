/*
 * Concrete NanuActivity whose null overlay turns off notification overlay handling.
 */
package com.app.nanu.application;

import com.app.nanu.customviews.DragableView;

public class NanuActivityNoOverlay extends NanuActivity {

	@Override
	public DragableView getNotificationOverylay() {
		return null;
	}
	
}
