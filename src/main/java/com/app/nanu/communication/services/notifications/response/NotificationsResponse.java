/*
 * A list of raw NotificationResponse items, made a concrete class by extending ArrayList.
 */
package com.app.nanu.communication.services.notifications.response;

import java.util.ArrayList;

public class NotificationsResponse extends ArrayList<NotificationResponse> {
}
