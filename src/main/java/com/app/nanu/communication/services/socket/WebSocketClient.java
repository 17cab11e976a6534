package com.app.nanu.communication.services.socket;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A web socket client whose callbacks run on its own thread, handing on to Java-WebSocket.
 */
public class WebSocketClient {
    private final org.java_websocket.client.WebSocketClient client;

    public WebSocketClient(URI uri, final Listener listener, Map<String, String> extraHeaders) {
        client = new org.java_websocket.client.WebSocketClient(uri, extraHeaders) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                listener.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception error) {
                listener.onError(error);
            }
        };
    }

    public void connect() {
        client.connect();
    }

    public void send(String text) {
        client.send(text);
    }

    public void disconnect() {
        client.close();
    }

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }
}
