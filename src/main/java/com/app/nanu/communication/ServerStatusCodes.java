/*
 * Pairs each server status name with its integer code, read through getStatusCode.
 */
package com.app.nanu.communication;

public enum ServerStatusCodes {
    VERY_UNKNOWN(-2),
    UNKNOWN(-1),
    OK(1),
    ERROR(0);

    private final int statusCode;

    private ServerStatusCodes(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
