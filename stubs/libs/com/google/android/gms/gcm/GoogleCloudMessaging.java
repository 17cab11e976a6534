package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging: register() hands out a random
 * registration id, made once and kept for the app's install in SharedPreferences. Nothing is
 * registered anywhere, so no push arrives through it.
 */
public class GoogleCloudMessaging {
    private static final String PREFERENCES = "gcm_stand_in";
    private static final String REGISTRATION_ID = "registration_id";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * The install's registration id, the same for every call and sender. Declares IOException as
     * the real call does; the stand-in does not throw it.
     */
    public String register(String... senderIds) throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String registrationId = preferences.getString(REGISTRATION_ID, null);
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString();
                preferences.edit().putString(REGISTRATION_ID, registrationId).commit();
            }
            return registrationId;
        }
    }
}
