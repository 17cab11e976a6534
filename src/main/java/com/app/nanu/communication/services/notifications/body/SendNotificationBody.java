/*
 * Carries one notificationId as a request body; the no-argument constructor leaves it null until
 * setNotificationId is called.
 */
package com.app.nanu.communication.services.notifications.body;

public class SendNotificationBody {
    private String notificationId;

    public SendNotificationBody(String notificationId){
        this.notificationId = notificationId;
    }

    public SendNotificationBody(){}

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }
}
