/*
 * Fixes NotificationResponse's type parameter to NotificationHashtag, giving a concrete class that
 * can be named.
 */
package com.app.nanu.communication.services.notifications.response;

public class NotificationHashtagResponse extends NotificationResponse<NotificationHashtag> {

}
