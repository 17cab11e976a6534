package com.app.nanu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.app.nanu.notifications.LocalService;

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
        // Android binds a service by creating it; Robolectric needs to be handed it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LocalService.class),
                Robolectric.setupService(LocalService.class).onBind(null));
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * The texts of the shown TextViews under the view, in drawing order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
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
