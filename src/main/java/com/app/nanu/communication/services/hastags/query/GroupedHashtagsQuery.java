package com.app.nanu.communication.services.hastags.query;

/**
 * Boxed, so that without a position no coordinates are sent.
 */
public class GroupedHashtagsQuery {
    private Double latitude;
    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
