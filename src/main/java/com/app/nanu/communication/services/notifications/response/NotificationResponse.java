/*
 * A generic notification mapped from a reply: id, numeric type, display text, time, and an object
 * whose class the caller picks as T.
 */
package com.app.nanu.communication.services.notifications.response;

import java.util.Date;

/**
 * One notification; its type (NotificationUtils.NotificationType) tells what object holds.
 */
public class NotificationResponse<T> {
    private String id;
    /**
     * Read first: the caller must know the type before it can treat object as a given class, such
     * as NotificationHashtag.
     */
    private int type;
    private String text;
    private Date datetime;
    /**
     * Typed only by the caller's T; nothing here checks it against type.
     */
    private T object;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
