/*
 * Carries the id of the post being reported, fixed at construction.
 */
package com.app.nanu.communication.services.posts.body;

public class ReportPostBody {
    private String postId;

    public ReportPostBody(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }
}
