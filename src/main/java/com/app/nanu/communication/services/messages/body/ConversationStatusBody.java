/*
 * Carries a conversation id and a new status, both fixed at construction. Only getters exist, so
 * it is built for sending.
 */
package com.app.nanu.communication.services.messages.body;

/**
 * status 0 is inactive: the conversation leaves the list.
 */
public class ConversationStatusBody {
    private String conversationId;
    private int status;

    public ConversationStatusBody(String conversationId, int status) {
        this.conversationId = conversationId;
        this.status = status;
    }

    public String getConversationId() {
        return conversationId;
    }

    public int getStatus() {
        return status;
    }
}
