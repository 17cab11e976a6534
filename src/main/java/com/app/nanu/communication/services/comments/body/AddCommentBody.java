/*
 * Pairs the id of the post being commented on with the comment text; both are set through setters
 * before sending.
 */
package com.app.nanu.communication.services.comments.body;

public class AddCommentBody {
    private String postId;
    private String comment;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
