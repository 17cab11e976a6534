/*
 * Carries one notification id, set through the setter before the query is made.
 */
package com.app.nanu.communication.services.notifications.query;

public class NotificationIdQuery {
    private String notificationId;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }
}
