package com.app.nanu.communication.services.posts.response;

import com.app.nanu.communication.response.StatusObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole reply for nearby posts: data, datetime and page sit beside the status.
 */
public class NearbyPostsResponse extends StatusObject {
    private List<Post> data = new ArrayList<>();
    private String datetime;
    private int page;

    public List<Post> getData() {
        return data;
    }

    public void setData(List<Post> data) {
        this.data = data;
    }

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
