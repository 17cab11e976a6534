package com.app.nanu.communication.response;

/**
 * The status every server reply carries; ServerStatusCodes tells what it means.
 */
public class StatusObject {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
