/*
 * Holds a successful reply: the status from StatusObject plus a token and the typed payload, all
 * filled through the setters.
 */
package com.app.nanu.communication.response;

/**
 * A reply with status OK: {"status": 1, "token": ..., "data": ...}.
 */
public class SuccessResponse<T> extends StatusObject {
    private String token;
    private T data;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
