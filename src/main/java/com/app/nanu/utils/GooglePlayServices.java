package com.app.nanu.utils;

import android.app.Activity;

import com.app.nanu.notifications.management.NotificationsHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.inject.Inject;

/**
 * Checks, when a screen is created, that Google Play services are usable, and offers the
 * services' own dialog when the user can fix them.
 */
public class GooglePlayServices {

    @Inject
    public GooglePlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS && GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                    NotificationsHelper.PLAY_SERVICES_RESOLUTION_REQUEST).show();
        }
    }
}
