package com.app.nanu;

import android.app.Application;

import com.app.nanu.utils.CurrentLocationProvider;
import com.app.nanu.utils.LanguageService;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * Starts the phone's location early and the service that tells the server the phone's language
 * with each new token.
 */
public class NanuApplication extends Application {

    @Inject
    private CurrentLocationProvider currentLocationProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        RoboGuice.getInjector(this).injectMembers(this);
        RoboGuice.getInjector(this).getInstance(LanguageService.class);
    }
}
