/*
 * Holds one chat message as mapped from a reply. It links the message to its conversation and post
 * and carries the sender, recipient, kind, content and time through plain setters.
 */
package com.app.nanu.communication.services.messages.response;

import java.util.Date;

/**
 * One chat message: token is the sender's, otherUserId the recipient's; type is "text" or
 * "image", and for an image the message is the image's name.
 */
public class Message {
    private String id;
    /**
     * Ties the message to its conversation, so it can be matched against a ConversationResponse
     * id.
     */
    private String conversationId;
    private String postId;
    private String token;
    private String otherUserId;
    /**
     * Decides how message is read: for "text" the field is the content itself.
     */
    private String type;
    /**
     * For type "image" this is only a name, not image data, so showing it takes a separate load.
     */
    private String message;
    /**
     * When the message was made; null if the reply carries no time.
     */
    private Date datetime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }
}
