package com.app.nanu.communication.services.posts.query;

import android.location.Location;

/**
 * The position as two numbers, none without a location; datetime and page come from the previous
 * page's reply.
 */
public class NearestPostsQuery {
    private Double latitude;
    private Double longitude;
    private String datetime;
    private int page;

    public NearestPostsQuery(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
