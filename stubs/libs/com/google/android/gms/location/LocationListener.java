package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' location LocationListener: the callback for new locations.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
