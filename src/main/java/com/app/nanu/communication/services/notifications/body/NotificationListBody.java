package com.app.nanu.communication.services.notifications.body;

import java.util.ArrayList;

/**
 * The ids of the notifications to mark as read.
 */
public class NotificationListBody {
    private ArrayList<String> ids;

    public NotificationListBody(ArrayList<String> ids) {
        this.ids = ids;
    }

    public ArrayList<String> getIds() {
        return ids;
    }
}
