package com.app.nanu.communication.services.posts.response;

import java.util.ArrayList;

/**
 * A page of posts. datetime and page are filled only for nearby posts, which page by them.
 */
public class PostsResponse extends ArrayList<Post> {
    private String datetime;
    private int page;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
