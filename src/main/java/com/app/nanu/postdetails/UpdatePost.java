package com.app.nanu.postdetails;

public interface UpdatePost {

    /**
     * Receives a post's new comment count, points and user vote by id.
     */
    public void updatePost(String id, int comments, int points, int myVote);

}
