package com.app.nanu.communication.request.token;

/**
 * The JSON body of every POST and PUT: {"token": ..., "data": {...}}, the request's own body
 * under data, as the server's replies carry theirs.
 */
public class BodyWithToken<P> {
    private final String token;
    private final P data;

    public BodyWithToken(String token, P data) {
        this.token = token;
        this.data = data;
    }

    public String getToken() {
        return token;
    }

    public P getData() {
        return data;
    }
}
