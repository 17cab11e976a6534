/*
 * Collects a new message's post, text or image name, recipient and type through setters before it
 * is sent.
 */
package com.app.nanu.communication.services.messages.body;

/**
 * type is "text" or "image"; for an image, message is the uploaded image's name.
 */
public class SendMessageBody {
    private String postId;
    private String message;
    /**
     * The recipient's id, matching the field of the same name in Message.
     */
    private String otherUserId;
    /**
     * No check here limits the value to the two kinds described.
     */
    private String type;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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
}
