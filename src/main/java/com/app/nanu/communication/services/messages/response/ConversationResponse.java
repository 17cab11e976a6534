/*
 * Mapped from a reply through setters: the conversation's id, its latest Message and the whole
 * Post it belongs to.
 */
package com.app.nanu.communication.services.messages.response;

import com.app.nanu.communication.services.posts.response.Post;

/**
 * One conversation, with its last message and the post it is about.
 */
public class ConversationResponse {
    private String id;
    /**
     * Only the latest message; a conversation's full list comes as a MessagesResponse.
     */
    private Message lastMessage;
    private Post post;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }
}
