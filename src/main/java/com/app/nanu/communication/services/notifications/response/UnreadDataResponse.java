/*
 * Holds haveNew as a primitive int, so it reads 0 when never set.
 */
package com.app.nanu.communication.services.notifications.response;

public class UnreadDataResponse {
    private int haveNew;

    public int getHaveNew() {
        return haveNew;
    }

    public void setHaveNew(int haveNew) {
        this.haveNew = haveNew;
    }
}
