/*
 * Holds a single lastNotificationId for a notifications query; it stays null until
 * setLastNotificationId is called.
 */
package com.app.nanu.communication.services.notifications.query;

public class AllNotificaitonsQuery {
    private String lastNotificationId;

    public String getLastNotificationId() {
        return lastNotificationId;
    }

    public void setLastNotificationId(String lastNotificationId) {
        this.lastNotificationId = lastNotificationId;
    }
}
