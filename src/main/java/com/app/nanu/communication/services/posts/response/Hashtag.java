package com.app.nanu.communication.services.posts.response;

import java.io.Serializable;

public class Hashtag implements Serializable {
    private String hashtag;

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }
}
