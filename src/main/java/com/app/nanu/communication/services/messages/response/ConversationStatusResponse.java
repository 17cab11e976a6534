/*
 * Carries a conversation status reply: the conversation id, a token status, and the other user's
 * token with its own status, exposed through plain getters and setters. Both statuses are raw ints
 * whose meaning is not defined here, and either one reads as 0 if it is never set.
 */
package com.app.nanu.communication.services.messages.response;

public class ConversationStatusResponse {

    private String id;

    private int tokenStatus;

    private String otherUserToken;

    private int otherUserTokenStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTokenStatus() {
        return tokenStatus;
    }

    public void setTokenStatus(int tokenStatus) {
        this.tokenStatus = tokenStatus;
    }

    public String getOtherUserToken() {
        return otherUserToken;
    }

    public void setOtherUserToken(String otherUserToken) {
        this.otherUserToken = otherUserToken;
    }

    public int getOtherUserTokenStatus() {
        return otherUserTokenStatus;
    }

    public void setOtherUserTokenStatus(int otherUserTokenStatus) {
        this.otherUserTokenStatus = otherUserTokenStatus;
    }
}
