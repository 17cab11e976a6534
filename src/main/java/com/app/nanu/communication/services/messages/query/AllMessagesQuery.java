/*
 * Holds the id of the conversation whose messages are requested, fixed at construction.
 */
package com.app.nanu.communication.services.messages.query;

public class AllMessagesQuery {
    private String conversationId;

    public AllMessagesQuery(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
