/*
 * Holds two hashtag lists, nearest and popular, each starting as an empty HashtagsResponse so the
 * getters return a list rather than null until a setter replaces it.
 */
package com.app.nanu.communication.services.hastags.response;

public class GroupedHashtagsResponse {
    private HashtagsResponse nearest = new HashtagsResponse();

    private HashtagsResponse popular = new HashtagsResponse();

    public HashtagsResponse getNearest() {
        return nearest;
    }

    public void setNearest(HashtagsResponse nearest) {
        this.nearest = nearest;
    }

    public HashtagsResponse getPopular() {
        return popular;
    }

    public void setPopular(HashtagsResponse popular) {
        this.popular = popular;
    }
}
