/*
 * Holds only lastPostId for a user posts query; it is null until setLastPostId is called.
 */
package com.app.nanu.communication.services.posts.query;

public class UserPostsQuery {
    private String lastPostId;

    public String getLastPostId() {
        return lastPostId;
    }

    public void setLastPostId(String lastPostId) {
        this.lastPostId = lastPostId;
    }
}
