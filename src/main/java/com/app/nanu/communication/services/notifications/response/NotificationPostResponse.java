/*
 * Fixes NotificationResponse's type parameter to Post, giving a concrete class that can be named.
 */
package com.app.nanu.communication.services.notifications.response;

import com.app.nanu.communication.services.posts.response.Post;

public class NotificationPostResponse extends NotificationResponse<Post> {
}
