/*
 * Mapped from a reply through its setters: the comment text, a token and a Date for when the
 * comment was made.
 */
package com.app.nanu.communication.services.comments.response;

import java.util.Date;

/**
 * One comment; token is the commenter's.
 */
public class CommentResponse {
    private String comment;
    private String token;
    /**
     * Null if the reply carries no time.
     */
    private Date datetime;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }
}
