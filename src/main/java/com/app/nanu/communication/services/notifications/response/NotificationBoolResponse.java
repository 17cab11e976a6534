/*
 * Fixes NotificationResponse's type parameter to Boolean, giving a concrete class that can be
 * named.
 */
package com.app.nanu.communication.services.notifications.response;

public class NotificationBoolResponse extends NotificationResponse<Boolean> {
}
