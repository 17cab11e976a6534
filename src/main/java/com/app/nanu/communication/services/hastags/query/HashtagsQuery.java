/*
 * Holds one hashtag name, fixed at construction, for a hashtag query.
 */
package com.app.nanu.communication.services.hastags.query;

public class HashtagsQuery {
    private String name;

    public HashtagsQuery(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
