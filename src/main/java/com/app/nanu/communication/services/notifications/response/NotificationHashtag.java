/*
 * A notification payload holding just one hashtag string, filled by mapping.
 */
package com.app.nanu.communication.services.notifications.response;

public class NotificationHashtag {
    private String hashtag;

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }
}
