package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api: only a token handed to GoogleApiClient.Builder.addApi
 * (LocationServices.API).
 */
public class Api {
}
