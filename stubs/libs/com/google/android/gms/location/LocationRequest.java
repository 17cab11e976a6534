package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest: the app only declares a field of this type
 * and never builds one, so it has no members.
 */
public class LocationRequest {
}
