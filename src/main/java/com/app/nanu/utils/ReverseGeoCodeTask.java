/*
 * Looks up the locality name for one Location on a background thread with the platform Geocoder,
 * then passes the result, or null, to a callback on the UI thread. setCallback must be called
 * before the task completes, because onPostExecute calls the callback without a check.
 */
package com.app.nanu.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReverseGeoCodeTask extends AsyncTask<Location, Void, String> {
    private final Context context;

    public interface ReverseGeoCodeTaskCallback {
        void onLocationNameFound(String locationName);
    }

    private ProgressDialog progressDialog;
    private ReverseGeoCodeTaskCallback callback;

    public ReverseGeoCodeTask(Context _context){
        context = _context;

    }

    public void setCallback(ReverseGeoCodeTaskCallback back){
        callback = back;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground (Location... params){

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // Only the first location is used; a null one gives null without a lookup.
        Location location = params[0];
        List<Address> addresses = null;
        String locationName = null;

        if (location == null){
            return locationName;
        }



       try {
           // At most one address is requested. An I/O failure leaves addresses null and a bad
           // coordinate returns null, so both reach the callback as null.
           addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException ioException){
        // Catch network or other I/O problems

    } catch (IllegalArgumentException illegalArgumentException){
        // Catch invalid latitude or longitude values
           illegalArgumentException.printStackTrace();
           return  null;
         }
// Handle case where no address was found

        if (addresses != null && addresses.size() > 0){
            Address address = addresses.get(0);
            // The locality may itself be null when the address has no city-level name.
            locationName = address.getLocality();

        }

        return locationName ;
     }



    @Override
    protected void onPostExecute (String locationName){
        callback.onLocationNameFound(locationName);
    }
}
