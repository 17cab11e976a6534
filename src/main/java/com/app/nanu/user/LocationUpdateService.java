/*
 * Keeps a background service running that reports the device's position to the server. In
 * onCreate, one shared listener is registered with both the GPS and the network location
 * providers, and onDestroy unregisters it. Each fix the listener receives becomes a
 * location-update request from the auth endpoint, which the request manager then executes. onBind
 * returns null, so the service can only be started, not bound.
 */
package com.app.nanu.user;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Response;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.services.auth.AuthEndpoint;
import com.app.nanu.communication.services.auth.body.UpdateLocationBody;
import com.google.inject.Inject;

import roboguice.service.RoboService;

public class LocationUpdateService extends RoboService {
    private LocationManager locationManager;
    /**
     * One listener instance serves both providers, so the single removeUpdates call in onDestroy
     * stops updates from both.
     */
    private CustomLocationListener listener = new CustomLocationListener();
    /**
     * Minimum time between updates, in milliseconds: 1800000 / 60000 = 30 minutes per provider.
     */
    private static final int LOCATION_INTERVAL = 1800000;
    /**
     * Minimum movement between updates, in metres, applied per provider together with the time
     * limit.
     */
    private static final float LOCATION_DISTANCE = 2000f;

    @Inject
    private RequestManager requestManager;
    @Inject
    private AuthEndpoint authEndpoint;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and registers the listener again.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both registrations share one try block, so if the GPS call throws (for example a
        // SecurityException without location permission), the network provider is never
        // registered.
        try {
            locationManager = (LocationManager) getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    listener);
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("LocationUpdateService", "Stopping");
        try {
            // Removing the shared listener detaches it from both providers at once.
            locationManager.removeUpdates(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class CustomLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // Only latitude and longitude are sent; accuracy, time and provider are dropped.
            UpdateLocationBody updateLocationBody = new UpdateLocationBody(location.getLatitude(), location.getLongitude());
            JacksonRequest<UpdateLocationBody, UpdateLocationBody> updateLocationRequest =
                    authEndpoint.getUpdateLocationRequest(updateLocationBody, new Response.Listener<UpdateLocationBody>() {
                        @Override
                        public void onResponse(UpdateLocationBody response) {
                            // The server echoes the stored coordinates back; they are only
                            // printed.
                            System.out.println("LOCATION UPDATED: " + response.getLatitude() + " " + response.getLongitude());
                        }
                    }, new ErrorListener() {
                        // A failed update is dropped without a retry; the next fix sends a new
                        // position anyway.
                        @Override
                        public void onErrorResponse(ErrorResponse error) {

                        }
                    });
            requestManager.execute(updateLocationRequest);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }
}
