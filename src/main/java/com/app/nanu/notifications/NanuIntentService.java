package com.app.nanu.notifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.app.nanu.MainActivity;
import com.app.nanu.R;

/**
 * Handles a push that NanuBroadcastReceiver hands on: a status-bar notification with the push's
 * "message" text, which opens the app.
 */
public class NanuIntentService extends IntentService {

    private static final String CHANNEL = "nanu";
    private static final int NOTIFICATION_ID = 1;

    public NanuIntentService() {
        super("NanuIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(R.drawable.circle_pin)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(intent.getStringExtra("message"))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
        NanuBroadcastReceiver.completeWakefulIntent(intent);
    }
}
