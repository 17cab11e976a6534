package com.app.nanu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Each test gets its own backend stand-in on free ports, with the app pointed at it, and speaks
 * for the other people on it through its HTTP API.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final ObjectMapper JSON = new ObjectMapper();
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(0, 0);
        server.start();
        System.setProperty("nanu.endpoint", "http://127.0.0.1:" + server.getHttpPort());
        System.setProperty("nanu.socket", "ws://127.0.0.1:" + server.getSocketPort());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; network replies arrive on other threads.
     */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * One call to the server as another person: the reply's envelope.
     */
    protected JsonNode call(String method, String path, String token, String data) throws Exception {
        boolean withBody = method.equals("POST") || method.equals("PUT");
        String url = "http://127.0.0.1:" + server.getHttpPort() + "/" + path;
        if (!withBody && token != null) {
            url += (path.contains("?") ? "&" : "?") + "token=" + token;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (withBody) {
            ObjectNode body = JSON.createObjectNode().put("token", token);
            if (data != null) {
                body.set("data", JSON.readTree(data));
            }
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return JSON.readTree(connection.getInputStream());
    }

    /**
     * A new person on the server: their token.
     */
    protected String newUser() throws Exception {
        return call("GET", "Auth/getToken/", null, null).get("token").asText();
    }

    /**
     * A post by that person: the created post.
     */
    protected JsonNode post(String token, String data) throws Exception {
        return call("POST", "Post/", token, data).get("data");
    }
}
