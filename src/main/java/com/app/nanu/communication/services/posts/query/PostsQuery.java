/*
 * Holds optional filters for a posts query: lastPostId, keyword, locationName and unread. All four
 * stay null until set, and because unread is an Integer rather than an int it can be absent
 * instead of 0.
 */
package com.app.nanu.communication.services.posts.query;

public class PostsQuery {
    private String lastPostId;
    private String keyword;
    private String locationName;
    private Integer unread;

    public String getLastPostId() {
        return lastPostId;
    }

    public void setLastPostId(String lastPostId) {
        this.lastPostId = lastPostId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public Integer getUnread() {
        return unread;
    }

    public void setUnread(Integer unread) {
        this.unread = unread;
    }
}
