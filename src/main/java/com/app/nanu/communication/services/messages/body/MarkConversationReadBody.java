/*
 * Names, by a fixed id, the conversation whose messages are to be marked read.
 */
package com.app.nanu.communication.services.messages.body;

public class MarkConversationReadBody {
    private String conversationId;

    public MarkConversationReadBody(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
