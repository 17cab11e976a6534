/*
 * Stores, reads and removes a single API token under a fixed key in a private preferences file.
 */
package com.app.nanu.communication.request.token;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

/**
 * Keeps the API token in the app's SharedPreferences, so the identity outlives the process.
 */
public class AuthorizationHolder {
    private static final String AUTHORIZATION_PREF = "AUTHORIZATION_PREF";
    private static final String API_TOKEN_KEY = "api-token";

    private final SharedPreferences preferences;

    @Inject
    public AuthorizationHolder(Context context) {
        preferences = context.getSharedPreferences(AUTHORIZATION_PREF, Context.MODE_PRIVATE);
    }

    public String getApiToken() {
        // Null when no token has been saved, or after invalidateApiToken.
        return preferences.getString(API_TOKEN_KEY, null);
    }

    public void saveApiToken(String apiToken) {
        // commit writes synchronously, so the token is stored before the call returns.
        preferences.edit().putString(API_TOKEN_KEY, apiToken).commit();
    }

    public void invalidateApiToken() {
        preferences.edit().remove(API_TOKEN_KEY).commit();
    }
}
