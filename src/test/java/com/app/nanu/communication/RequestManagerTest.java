/*
 * Tests the app's request layer, obtained from RoboGuice, against a com.sun HttpServer on a free
 * local port. Each test sets the reply body (and, if needed, the status), runs a PostsEndpoint
 * request through RequestManager, and idles the main looper until a listener fills an
 * AtomicReference. The handler records the last URI and body, so tests check what was sent as well
 * as how the reply was read, including which token TokenService keeps.
 */
package com.app.nanu.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.request.token.TokenService;
import com.app.nanu.communication.request.token.TokenServiceImpl;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.services.posts.PostsEndpoint;
import com.app.nanu.communication.services.posts.body.UpdatePointsBody;
import com.app.nanu.communication.services.posts.query.PostsQuery;
import com.app.nanu.communication.services.posts.response.PostsResponse;
import com.app.nanu.communication.services.posts.response.UpdatePointsResponse;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import roboguice.RoboGuice;
import roboguice.event.EventManager;

/**
 * The request layer as the app joins it (RoboGuice, RequestManager, the endpoints), against a
 * local HTTP server that records each request and answers with a given body.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private HttpServer server;
    /**
     * AtomicReferences, because the handler runs on the server's own threads while the test reads
     * them from the test thread.
     */
    private final AtomicReference<String> reply = new AtomicReference<>();
    private final AtomicReference<String> lastUri = new AtomicReference<>();
    private final AtomicReference<String> lastBody = new AtomicReference<>();
    /**
     * Read by the handler for each reply; a test sets it before executing its request.
     */
    private int status = 200;
    private RequestManager requestManager;
    private PostsEndpoint postsEndpoint;
    private TokenService tokenService;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; nanu.endpoint is set to that port before the
        // request objects are taken from the injector.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only the posts calls under test are answered; the language the app sends on a new token is not.
        server.createContext("/Post/", exchange -> {
            lastUri.set(exchange.getRequestURI().toString());
            lastBody.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = reply.get().getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the client reads a fixed-length body, with the
            // error status in the same way as with 200.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("nanu.endpoint", "http://127.0.0.1:" + server.getAddress().getPort());
        requestManager = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(RequestManager.class);
        postsEndpoint = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(PostsEndpoint.class);
        tokenService = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(TokenService.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Idles the main looper repeatedly for up to ten seconds, as the listener is called through
     * it; nothing set by then fails the test.
     */
    private static void await(AtomicReference<?> result) {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer reached the listener", result.get());
    }

    @Test
    public void getCarriesTokenAndSnakeCaseQuery() {
        tokenService.handleNewToken("t1");
        reply.set("{\"status\":1,\"token\":\"t1\",\"data\":[]}");
        PostsQuery query = new PostsQuery();
        query.setLastPostId("42");
        AtomicReference<PostsResponse> result = new AtomicReference<>();
        // The error listener is null; this test expects data only.
        requestManager.execute(postsEndpoint.getNewestPostsRequest(query, result::set, null));
        await(result);
        assertTrue(lastUri.get(), lastUri.get().startsWith("/Post/newestPosts?"));
        // The bean property lastPostId is sent as the snake_case query parameter last_post_id.
        assertTrue(lastUri.get(), lastUri.get().contains("last_post_id=42"));
        // On a GET the token travels as a query parameter.
        assertTrue(lastUri.get(), lastUri.get().contains("token=t1"));
    }

    @Test
    public void putBodyCarriesToken() {
        tokenService.handleNewToken("t2");
        reply.set("{\"status\":1,\"token\":\"t2\",\"data\":{\"id\":\"p1\",\"points\":3}}");
        AtomicReference<UpdatePointsResponse> result = new AtomicReference<>();
        requestManager.execute(postsEndpoint.getUpdatePointsRequest(new UpdatePointsBody("p1", 1), result::set, null));
        await(result);
        // On a PUT the token and the payload share one JSON body; UpdatePointsBody("p1", 1) is
        // written as post_id and likes.
        assertEquals("{\"token\":\"t2\",\"data\":{\"post_id\":\"p1\",\"likes\":1}}", lastBody.get());
        // The points are read from the envelope's data object.
        assertEquals(3, result.get().getPoints());
    }

    @Test
    public void okEnvelopeHandsDataOnAndKeepsOnlyTheFirstToken() {
        reply.set("{\"status\":1,\"token\":\"first\",\"data\":[{\"id\":\"p1\",\"message\":\"hi\",\"my_vote\":1}]}");
        AtomicReference<PostsResponse> result = new AtomicReference<>();
        requestManager.execute(postsEndpoint.getNewestPostsRequest(new PostsQuery(), result::set, null));
        await(result);
        // my_vote in the JSON is read into myVote, and data becomes the list of posts.
        assertEquals("hi", result.get().get(0).getMessage());
        assertEquals(1, result.get().get(0).getMyVote());
        // With no token held yet, the envelope's token is stored.
        assertEquals("first", tokenService.getToken());

        reply.set("{\"status\":1,\"token\":\"second\",\"data\":[]}");
        AtomicReference<PostsResponse> second = new AtomicReference<>();
        requestManager.execute(postsEndpoint.getNewestPostsRequest(new PostsQuery(), second::set, null));
        await(second);
        // Once one token is held, the token in a later envelope is not taken over.
        assertEquals("first", tokenService.getToken());
    }

    @Test
    public void theTokenIsHeldWhenItsEventFires() {
        AtomicReference<String> seen = new AtomicReference<>();
        // The observer is on the global event manager, registered under the name
        // "GlobalEventManager".
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(Key.get(EventManager.class, Names.named("GlobalEventManager")))
                .registerObserver(TokenServiceImpl.TokenReceived.class, event -> seen.set(tokenService.getToken()));
        tokenService.handleNewToken("t3");
        // No looper is idled here, so the event fires within handleNewToken and after the token is
        // stored.
        assertEquals("t3", seen.get());
    }

    @Test
    public void nonOkEnvelopeReachesErrorListener() {
        reply.set("{\"status\":0,\"message\":\"already reported\",\"error\":{\"code\":\"000012\"}}");
        AtomicReference<ErrorResponse> error = new AtomicReference<>();
        // A status of 0 in the envelope must go to the error listener; the success listener fails
        // the test if called.
        requestManager.execute(postsEndpoint.getNewestPostsRequest(new PostsQuery(), response -> {
            throw new AssertionError("no data expected");
        }, error::set));
        await(error);
        assertEquals("already reported", error.get().getMessage());
        assertEquals("000012", error.get().getError().getCode());
    }

    @Test
    public void httpErrorStatusBodyReachesErrorListener() {
        // An HTTP 400 body is still parsed as an error envelope; the null success listener is
        // never reached.
        status = 400;
        reply.set("{\"status\":0,\"message\":\"already reported\",\"error\":{\"code\":\"000012\"}}");
        AtomicReference<ErrorResponse> error = new AtomicReference<>();
        requestManager.execute(postsEndpoint.getNewestPostsRequest(new PostsQuery(), null, error::set));
        await(error);
        assertEquals("000012", error.get().getError().getCode());
    }
}
