package com.app.nanu.communication.services.posts.response;

/**
 * The post's new points after a vote.
 */
public class UpdatePointsResponse {
    private String id;
    private int points;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
