/*
 * Fixes NotificationResponse's type parameter to Message, giving a concrete class that can be
 * named.
 */
package com.app.nanu.communication.services.notifications.response;

import com.app.nanu.communication.services.messages.response.Message;

public class NotificationChatResponse extends NotificationResponse<Message> {
}
