/*
 * Persists one Settings object as JSON under a single key in a private SharedPreferences file, and
 * keeps the parsed object in memory. getSettings parses lazily and falls back to defaults;
 * saveSettings writes and then drops the cache, so the next read parses what was written. The
 * mapper is field-injected, so neither method may run before injection completes.
 */
package com.app.nanu.user.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.nanu.communication.mapping.CustomObjectMapper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.inject.Singleton;

import java.io.IOException;

import javax.inject.Inject;

@Singleton
public class SettingsSharedPreferences {

    private static final String USER_SETTINGS_PREF = "USER_SETTINGS_PREF";
    private static final String SETTINGS_KEY = "SETTINGS_KEY";
    private final SharedPreferences sharedPreferences;
    @Inject
    private CustomObjectMapper objectMapper;

    /**
     * Shared by every caller of getSettings, so edits made to it are seen by all readers until a
     * save clears it.
     */
    private Settings tempSettings;

    @Inject
    public SettingsSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(USER_SETTINGS_PREF, Context.MODE_PRIVATE);
    }

    public synchronized Settings getSettings() {
        if (tempSettings == null) {
            String settingsJson = sharedPreferences.getString(SETTINGS_KEY, null);
            if (settingsJson != null) {
                try {
                    tempSettings = objectMapper.readValue(settingsJson, Settings.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Covers both no stored JSON and a parse failure; this default instance is cached but not
        // written.
        if (tempSettings == null) {
            tempSettings = new Settings();
        }
        return tempSettings;
    }

    public synchronized void saveSettings(Settings settings) {
        try {
            String json = objectMapper.writeValueAsString(settings);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SETTINGS_KEY, json);
            editor.apply();

            // apply updates the in-memory preferences at once, so the next getSettings reads the
            // new JSON even before the disk write finishes.
            tempSettings = null;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }
}
