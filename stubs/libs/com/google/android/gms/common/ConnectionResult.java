package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: the outcome of a connection or of the
 * availability check. The app reads only SUCCESS and takes the type in onConnectionFailed.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
