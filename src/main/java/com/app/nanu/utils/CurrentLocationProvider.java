/*
 * Process-wide wrapper around a Google Play services client with the location API, used to read
 * the device's last known location. The client is built and connect() is called in the
 * constructor, and each observed start event reconnects it if it is not connected. The connection
 * callbacks and onLocationChanged only log.
 */
package com.app.nanu.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import roboguice.context.event.OnStartEvent;
import roboguice.event.Observes;

@Singleton
public class CurrentLocationProvider implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    public static final int LOCATION_UPDATE_INTERVAL = 60 * 1000;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationrequest;

    @Inject
    public CurrentLocationProvider(Context context) {
        // Create an instance of GoogleAPIClient.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleApiClient.connect();
    }

    /**
     * Reconnects after a suspension or a failed attempt, since the connection callbacks themselves
     * never retry.
     */
    public void onStart(@Observes OnStartEvent<?> event) {
        Log.d(getClass().getName(), "onStart");
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(getClass().getName(), "Location service connected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(getClass().getName(), "Location service disconnected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(getClass().getName(), "Location service connection failed");
    }

    /**
     * Reads through the shared client; the fused API can return null when no location is known, so
     * callers must handle null.
     */
    public Location getLastKnownLocation() {
        return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("Location changed", location.toString());
    }

}
