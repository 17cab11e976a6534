/*
 * Holds one post id, fixed at construction, for a comments query.
 */
package com.app.nanu.communication.services.comments.query;

public class CommentPostQuery {
    private String postId;

    public CommentPostQuery(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }
}
