package com.app.nanu.communication.services.messages.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation: {"messages": [...]}. The list starts empty.
 */
public class MessagesResponse {
    private List<Message> messages = new ArrayList<>();

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
