/*
 * Registers the device for push notifications and keeps the server and the stored Settings in step
 * with the user's choice. It checks Play Services, reuses a stored registration ID when the app
 * version still matches, and otherwise registers with Google Cloud Messaging in a background task
 * before sending the ID to the server. Results are saved to Settings and reported through a
 * NotificationsHelperListener. That listener must be set with setListener before
 * registerNotifications or enableNotifications run, since those paths call it. The fields regId
 * and currentAppVersion are shared between the steps: getRegistrationId sets currentAppVersion,
 * registration sets regId, and onResponse saves both.
 */
package com.app.nanu.notifications.management;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Response;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.request.token.TokenServiceImpl;
import com.app.nanu.communication.response.EmptyResponse;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.services.notifications.NotificationsEndpoint;
import com.app.nanu.communication.services.notifications.body.SubscribeBody;
import com.app.nanu.user.settings.Settings;
import com.app.nanu.user.settings.SettingsSharedPreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;

import roboguice.context.event.OnDestroyEvent;
import roboguice.event.EventListener;
import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.ContextSingleton;

@ContextSingleton
public class NotificationsHelper implements Response.Listener<EmptyResponse>, ErrorListener, EventListener<TokenServiceImpl.TokenReceived> {

    /**
     * Request code given to the Play Services error dialog, so the activity's result handling can
     * tell its result apart.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 5067;
    @Inject
    private Activity activity;
    @Inject
    private SettingsSharedPreferences settingsSharedPreferences;
    @Inject
    private NotificationsEndpoint notificationsEndpoint;
    @Inject
    @Named("GlobalEventManager")
    private EventManager globalEventManager;
    @Inject
    private RequestManager requestManager;

    /**
     * Sender ID handed to gcm.register in registerInBackground.
     */
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Created in registerNotifications, or lazily inside the background task if still null.
     */
    private GoogleCloudMessaging gcm;
    private NotificationsHelperListener listener;
    /**
     * Version code read by getRegistrationId; onResponse saves it next to the ID so that a later
     * version change forces registration again.
     */
    private int currentAppVersion;
    /**
     * Last known registration ID. enableNotifications reads it before clearing Settings, which
     * lets the unsubscribe error handler restore it.
     */
    private String regId;

    /**
     * Guice calls this injected method once field injection is done, so globalEventManager is
     * already set here.
     */
    @Inject
    public void afterInjection() {
        // Every TokenReceived event on the global bus re-runs enableNotifications(true), while
        // push is on in Settings, until the activity is destroyed.
        globalEventManager.registerObserver(TokenServiceImpl.TokenReceived.class, this);
    }

    /**
     * The global bus outlives the activity, so the helper leaves it with its activity.
     */
    public void onDestroy(@Observes OnDestroyEvent<?> event) {
        globalEventManager.unregisterObserver(TokenServiceImpl.TokenReceived.class, this);
    }

    /**
     * Starts a GCM registration only when getRegistrationId returns empty. A stored ID for the
     * current app version goes straight to onRegisteringFinished with no server call.
     */
    public void registerNotifications() {
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(activity);
            regId = getRegistrationId();

            // getRegistrationId returns "" rather than null, so isEmpty cannot throw here.
            if (regId.isEmpty()) {
                Log.d(getClass().getName(), "Registering at Google Cloud Messaging");
                listener.onStartRegisteringProcess();
                registerInBackground(listener);
            } else {
                listener.onRegisteringFinished();
            }
        } else {
            Log.i(getClass().getName(), "No valid Google Play Services APK found.");
            listener.onGooglePlayServicesError();
        }
    }

    /**
     * Starts a request to the server to enable or disable notifications for this user on this device.
     *
     * @param enable set true if user wants to receive notifications
     */
    public void enableNotifications(boolean enable) {
        // Read before the ID is cleared below, so a failed unsubscribe can restore it.
        regId = getRegistrationId();

        Settings settings = settingsSharedPreferences.getSettings();
        // The flag is saved before the server answers; the error handlers reset it if the request
        // fails.
        settings.setPushNotifications(enable);

        // Clearing the stored ID before registerNotifications makes getRegistrationId return
        // empty. Enabling therefore runs a fresh registration and subscribe whenever Play Services
        // are available.
        if (enable) {
            settings.setRegistrationId(null);
            settingsSharedPreferences.saveSettings(settings);
            registerNotifications();
        } else {
            settings.setRegistrationId(null);
            settingsSharedPreferences.saveSettings(settings);
            unregisterForNotifications();
        }
    }

    /**
     * Settings were already saved as disabled by the caller, so the success callback has nothing
     * left to do.
     */
    private void unregisterForNotifications() {
        JacksonRequest<?, EmptyResponse> unsubscribeForNotificationsRequest = notificationsEndpoint
                .getUnsubscribeForNotificationsRequest(new Response.Listener<EmptyResponse>() {
                    @Override
                    public void onResponse(EmptyResponse response) {
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        // Unsubscribe failed, so the previous enabled state and ID are restored
                        // locally, and the listener shows them again.
                        Settings settings = settingsSharedPreferences.getSettings();
                        settings.setPushNotifications(true);
                        settings.setRegistrationId(regId);
                        settingsSharedPreferences.saveSettings(settings);
                        listener.onNotificationsEnabledChangeError();
                    }
                });
        requestManager.execute(unsubscribeForNotificationsRequest);
    }

    /**
     * gcm.register blocks on the network, so it runs in doInBackground. The boolean result reaches
     * onPostExecute, which runs on the UI thread.
     */
    private void registerInBackground(final NotificationsHelperListener listener) {
        AsyncTask<Object, Void, Boolean> task = new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... objects) {
                boolean finished = false;
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(activity);
                    }
                    regId = gcm.register(SENDER_ID);
                    Log.d(NotificationsHelper.class.getName(), "Device registered, registration ID=" + regId);
                    finished = true;
                } catch (IOException ex) {
                    Log.d(NotificationsHelper.class.getName(), "Error :" + ex.getMessage());
                    listener.onRegisteringError();
                    listener.onRegisteringFinished();
                }
                Log.d(NotificationsHelper.class.getName(), "Message: " + msg);
                return finished;
            }

            @Override
            protected void onPostExecute(Boolean finished) {
                // Only a registration that succeeded moves on to the server subscribe step.
                if (finished) {
                    sendRegistrationIdToBackend();
                }
            }
        };
        task.execute(null, null, null);
    }

    /**
     * This object acts as both the success and the error listener, so onResponse or
     * onErrorResponse ends the flow.
     */
    private void sendRegistrationIdToBackend() {
        SubscribeBody subscribeBody = new SubscribeBody(regId);

        JacksonRequest<SubscribeBody, EmptyResponse> subscribeForNotificationsRequest = notificationsEndpoint
                .getSubscribeForNotificationsRequest(subscribeBody, this, this);
        requestManager.execute(subscribeForNotificationsRequest);
    }

    /**
     * Saves the ID, the enabled flag and the app version together. A later getRegistrationId then
     * reuses this ID until the version code changes.
     */
    @Override
    public void onResponse(EmptyResponse emptyResponse) {
        Log.d(NotificationsHelper.class.getName(), "Notification registration sent successfully");

        Settings settings = settingsSharedPreferences.getSettings();
        settings.setRegistrationId(regId);
        settings.setPushNotifications(true);
        settings.setAppVersion(currentAppVersion);
        settingsSharedPreferences.saveSettings(settings);

        // Called after saving, so the listener sees the updated Settings.
        listener.onRegisteringFinished();
    }

    @Override
    public void onErrorResponse(ErrorResponse errorResponse) {
        Log.d(NotificationsHelper.class.getName(), "Error on sending notification registration to server");
        Log.d(NotificationsHelper.class.getName(), String.valueOf(errorResponse.getMessage()));

        Settings settings = settingsSharedPreferences.getSettings();
        // Integer.MIN_VALUE never equals a valid version code, so getRegistrationId treats any
        // stored ID as stale and the next attempt registers again.
        settings.setAppVersion(Integer.MIN_VALUE);
        settings.setPushNotifications(false);
        settingsSharedPreferences.saveSettings(settings);

        listener.onRegisteringFinished();
    }

    /**
     * The event may arrive off the UI thread. The work is posted there because enableNotifications
     * can start an AsyncTask and queue requests.
     */
    @Override
    public void onEvent(TokenServiceImpl.TokenReceived event) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only users who still have push enabled are subscribed again when a new token
                // arrives.
                if (settingsSharedPreferences.getSettings().isPushNotifications()) {
                    enableNotifications(true);
                }
            }
        });
    }

    /**
     * Returns true only on SUCCESS. A user-recoverable result shows the Play Services dialog and
     * any other result only logs; both of those return false.
     */
    public boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(getClass().getName(), "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID or the app version has changed since registering.
     */
    private String getRegistrationId() {
        // Example: a stored ID saved with app version 7, read while the version code is 8, makes
        // this method return "".
        Settings settings = settingsSharedPreferences.getSettings();
        String registrationId = settings.getRegistrationId();
        if (registrationId == null || registrationId.isEmpty()) {
            Log.i(getClass().getName(), "Registration not found.");
            // currentAppVersion is refreshed on both branches, so onResponse saves the version
            // read here.
            currentAppVersion = getAppVersion(activity);
            registrationId = "";
        } else {
            int oldAppVersion = settings.getAppVersion();
            currentAppVersion = getAppVersion(activity);
            if (oldAppVersion != currentAppVersion) {
                Log.i(getClass().getName(), "App version changed.");
                registrationId = "";
            }
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            System.out.println("CURRENT APP VERSION: " + packageInfo.versionCode);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns this so calls can be chained, for example setListener(l).registerNotifications().
     */
    public NotificationsHelper setListener(NotificationsHelperListener listener) {
        this.listener = listener;
        return this;
    }
}
