package com.app.nanu.postdetails;

public interface UpdatePost {

    /**
     * Receives a post's new points, comment count and user vote by id.
     */
    public void updatePost(String id, int points, int comments, int myVote);

}
