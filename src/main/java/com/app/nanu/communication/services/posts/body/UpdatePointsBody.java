package com.app.nanu.communication.services.posts.body;

/**
 * likes is +1 for a like and -1 for a dislike.
 */
public class UpdatePointsBody {
    private String postId;
    private int likes;

    public UpdatePointsBody(String postId, int likes) {
        this.postId = postId;
        this.likes = likes;
    }

    public String getPostId() {
        return postId;
    }

    public int getLikes() {
        return likes;
    }
}
