/*
 * Gathers a new post's fields through setters: text, colour index, uploaded image name, hashtag
 * list, and an optional position with its place name.
 */
package com.app.nanu.communication.services.posts.body;

import java.util.List;

/**
 * A new post. colour is a 1-based index into R.array.rainbow, image the name an upload returned;
 * the position and the place name are sent only when known.
 */
public class AddPostBody {
    private String message;
    /**
     * Being 1-based, colour 3 selects element 2 of R.array.rainbow.
     */
    private int colour;
    private String image;
    /**
     * Stored as given, the same list object the caller passed; null if never set.
     */
    private List<String> hashtags;
    /**
     * Boxed like longitude, so an unknown position stays null rather than 0.0.
     */
    private Double latitude;
    private Double longitude;
    private String locationName;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getColour() {
        return colour;
    }

    public void setColour(int colour) {
        this.colour = colour;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<String> getHashtags() {
        return hashtags;
    }

    public void setHashtags(List<String> hashtags) {
        this.hashtags = hashtags;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
