/*
 * Thin wrapper that opens a WebSocketClient connection as soon as it is built and forwards text to
 * it.
 */
package com.app.nanu.utils;

import com.app.nanu.communication.services.socket.WebSocketClient;

import java.net.URI;
import java.net.URISyntaxException;

public class CustomSocket {

    private static final String URL = "wss://socket-server.example:20431";

    WebSocketClient webSocketClient;

    public CustomSocket(WebSocketClient.Listener listener) throws URISyntaxException {
        // The nanu.socket system property overrides the built-in URL; a malformed value throws
        // URISyntaxException.
        this(new URI(System.getProperty("nanu.socket", URL)), listener);
    }
    public CustomSocket(URI uri, WebSocketClient.Listener listener) {
        webSocketClient = new WebSocketClient(uri, listener, null);
        webSocketClient.connect();
    }

    public void subscribe(String conversationId) {
        send(conversationId);
    }

    public void send(String text) {
        webSocketClient.send(text);
    }

    public void close() {
        if (webSocketClient != null) {
            webSocketClient.disconnect();
        }
    }
}
