/*
 * Base activity for the app's screens. When a launch intent's extras carry BLUR set to true, it
 * paints a blurred snapshot of the current screen behind the new one, and it clears that blur on
 * resume. The web socket is connected in onResume and disconnected in onPause. Post, chat and
 * hashtag notification events all pass through one path that shows the subclass's DragableView
 * overlay, and a Handler message hides the overlay after it settles. LocalService is bound in
 * onStart, then unbound and stopped in onStop.
 */
package com.app.nanu.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import com.app.nanu.R;
import com.app.nanu.communication.services.notifications.response.NotificationChatResponse;
import com.app.nanu.communication.services.notifications.response.NotificationHashtagResponse;
import com.app.nanu.communication.services.notifications.response.NotificationPostResponse;
import com.app.nanu.communication.services.notifications.response.NotificationResponse;
import com.app.nanu.customviews.DragableView;
import com.app.nanu.notifications.LocalService;
import com.app.nanu.notifications.LocalService.LocalBinder;
import com.app.nanu.notifications.WebSocketService;
import com.app.nanu.user.NotificationsFragment;
import com.app.nanu.utils.Blur;
import com.app.nanu.utils.GooglePlayServices;
import com.app.nanu.utils.NotificationUtils;
import com.google.inject.Inject;

import roboguice.activity.RoboActionBarActivity;
import roboguice.event.Observes;
import roboguice.inject.InjectView;

/**
 * onCreate must run before any overlay callback, because the handler used by onInitialPosition and
 * onDraggedUp is created there.
 */
public abstract class NanuActivity extends RoboActionBarActivity implements DragableView.OnDraggedListener {

	/**
	 * How long, in milliseconds, the overlay may rest in its initial position before it hides
	 * itself.
	 */
	public static final int DELAY_MILLIS = 2500;
	/**
	 * The what code of the delayed hide message; removeMessages uses it to cancel a pending hide,
	 * and handleHideNotificationMessage ignores any other code.
	 */
	private static final int HIDE_NOTIFICATION = 1231;

	@Inject
	private GooglePlayServices googlePlayServices;

	/**
	 * Holds the blurred snapshot as its background; removeBlur resets it to transparent.
	 */
	@InjectView(R.id.background)
	private View backgroundView;

	/**
	 * The view that blur() snapshots.
	 */
	@InjectView(R.id.mainContainer)
	private LinearLayout mainContianer;

	/**
	 * Boolean extra key. When true in a launched intent's extras, blur() paints the snapshot
	 * before the launch.
	 */
	public static final String BLUR = "BLUR";

	/**
	 * Connected in onResume and disconnected in onPause, so the socket is live only while this
	 * screen is in the foreground.
	 */
	@Inject
	private WebSocketService webSocketService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate on the main thread, so hide messages run there and can touch the
		// overlay.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleHideNotificationMessage(msg);
			}
		};
		// The drag listener is registered only when the subclass supplies an overlay.
		DragableView notificationOverylay = getNotificationOverylay();
		 if(notificationOverylay != null){
			 notificationOverylay.setOnDraggedListener(this);
		}
	}

	// For Blur Animation
	@Override
	public void startActivity(Intent intent) {
		// getExtras can be null; blur() treats that as "no blur".
		blur(intent.getExtras());
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		blur(intent.getExtras());
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent,
			int requestCode) {
		blur(intent.getExtras());
		super.startActivityFromFragment(fragment, intent, requestCode);
	}

	@Override
	public void startActivities(Intent[] intents, Bundle options) {
		// Only the first intent's extras decide whether the background is blurred.
		blur(intents[0].getExtras());
		super.startActivities(intents, options);
	}

	/**
	 * Forces the root content view to measure and lay out at the full display size, using EXACTLY
	 * specs for both width and height, before the snapshot is taken.
	 */
	private void resizeActivityWithoutKeyboard() {
		Display display = getWindowManager().getDefaultDisplay();
		int measuredWidth;
		int measuredHeight;
		int w;
		int h;

		w = display.getWidth();
		h = display.getHeight();
		System.out.println(w + " " + h);
		measuredWidth = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		measuredHeight = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

		// Root View of your layout
		findViewById(android.R.id.content).measure(measuredWidth,
				measuredHeight);
		findViewById(android.R.id.content).layout(0, 0, w, h);

	}

	/**
	 * For example, extras with BLUR=true re-layout the root, draw mainContianer into a bitmap,
	 * blur it, and set the result as backgroundView's background. With a null bundle or a missing
	 * key, getBoolean gives false and nothing changes.
	 */
	protected void blur(Bundle bundle) {
		if (bundle != null && bundle.getBoolean(BLUR)) {
			resizeActivityWithoutKeyboard();
			Bitmap w = Blur.getBitmapFromView(mainContianer);
			Bitmap b = Blur.fastBlur(this, w, 8);
			backgroundView.setBackgroundDrawable(new BitmapDrawable(
					this.getResources(), b));
		}
		
	}

	/**
	 * Called on each resume, so coming back to this screen clears any snapshot left by an earlier
	 * launch.
	 */
	private void removeBlur() {
		backgroundView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		removeBlur();
		webSocketService.connect();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webSocketService.disconnect();
	}
	
	
	
	
	// Notification handling
	private Handler handler;

	/**
	 * RoboGuice calls these observer methods for events of each response type, and all three lead
	 * to handleGenericNotification.
	 */
	public void onPostNotificationsReceived(
			@Observes NotificationPostResponse notificationResponse) {
		handleGenericNotification(notificationResponse);
	}

	public void onChatNotificationsReceived(
			@Observes NotificationChatResponse notificationResponse) {
		handleGenericNotification(notificationResponse);
	}

	public void onHashtagNotificationsReceived(
			@Observes NotificationHashtagResponse notificationResponse) {
		handleGenericNotification(notificationResponse);

	}

	/**
	 * Picks the icon from the notification's type and shows its text. The hide timer does not
	 * start here; it starts when the overlay reports onInitialPosition.
	 */
	private void handleGenericNotification(NotificationResponse notificationResponse) {
		DragableView notificationOverylay = getNotificationOverylay();
		if(notificationOverylay != null){
			notificationOverylay.showWithAnimation(
					NotificationUtils.getNotificationIcon(notificationResponse.getType()),
					notificationResponse.getText()
					);
		}
	}

	/**
	 * The overlay hides only if it still rests at its initial position when the message arrives,
	 * so one the user is dragging stays on screen.
	 */
	private void handleHideNotificationMessage(Message msg) {
		if (msg.what == HIDE_NOTIFICATION
				&& getNotificationOverylay().isOnInitialPosition()) {
			getNotificationOverylay().animteHideOverlay();
		}
	}

	
	@Override
	public void onInitialPosition() {
		// An earlier pending hide is dropped, so each shown notification stays DELAY_MILLIS.
		handler.removeMessages(HIDE_NOTIFICATION);
		handler.sendEmptyMessageDelayed(HIDE_NOTIFICATION, DELAY_MILLIS);
	}

	@Override
	public void onDraggedDown() {
	}

	/**
	 * Opens NotificationsFragment as a dialog tagged "notifications". executePendingTransactions
	 * commits it at once, and the overlay is hidden in a posted Runnable that runs after this
	 * callback returns.
	 */
	@Override
	public void onDraggedUp() {
		NotificationsFragment notificationsFragment = new NotificationsFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		notificationsFragment.show(ft, "notifications");
		getSupportFragmentManager().executePendingTransactions();
		handler.post(new Runnable() {
			public void run() {
				getNotificationOverylay().hideOverlay();
			}
		});
	}
	
	
	
	
	/**
	 * Returning null turns off overlay setup in onCreate and overlay display in
	 * handleGenericNotification.
	 */
	public abstract DragableView getNotificationOverylay();

    // Binding with the local notification service
    private LocalService mService;
    /**
     * True only while bindService has reported success, so onStop unbinds just a binding that
     * exists.
     */
    private boolean mBound = false;

    /**
     * BIND_AUTO_CREATE creates LocalService if it is not running.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, LocalService.class);
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

    }
    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // The cast expects the binder to be LocalService's own LocalBinder, as for a service
            // running in this process.
            LocalBinder binder = (LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Still bound: Android connects again when the service restarts.
            mService = null;
        }
    };
    
    @Override
    protected void onStop() {
        super.onStop();
        // Unbinds whenever bindService bound it, connected or not. The service is then stopped
        // whether or not it was bound.
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        stopService(new Intent(this, LocalService.class));
    }
    
}
