/*
 * A stand-in for the app's own backend (the REST server and its web socket), for tests and local
 * runs. It knows only the wire the app speaks and keeps everything in memory.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.channels.ClosedSelectorException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The HTTP API on one port and the web socket on another, both on 127.0.0.1 (port 0 picks a free
 * one). Identity is the API token; a request without one gets a new anonymous token. All state is
 * guarded by this object's lock.
 */
public class BackendServer {
    private static final int PAGE = 10;
    private static final double NEAR_KM = 5;
    private static final int TRENDING_POINTS = 3;
    private static final int COLOURS = 8;

    private final ObjectMapper json = new ObjectMapper();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer http;
    private final Socket socket;

    private long lastId;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final List<Conversation> conversations = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Set<WebSocket>> sockets = new HashMap<>();

    public BackendServer(int httpPort, int socketPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        socket = new Socket(new InetSocketAddress("127.0.0.1", socketPort));
        socket.setReuseAddr(true);
    }

    /**
     * `java backend.BackendServer [httpPort] [socketPort]`; prints both URLs once listening.
     */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        server.start();
        System.out.println("http://127.0.0.1:" + server.getHttpPort() + " ws://127.0.0.1:" + server.getSocketPort());
    }

    /**
     * Returns once both ports are bound.
     */
    public void start() throws IOException, InterruptedException {
        http.start();
        socket.start();
        if (!socket.started.await(10, TimeUnit.SECONDS) || socket.failure != null) {
            http.stop(0);
            throw new IOException("web socket did not start", socket.failure);
        }
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        try {
            socket.stop(1000);
        } catch (ClosedSelectorException e) {
            // the socket's selector closed while stop() closed its connections: it is down already
        }
        executor.shutdownNow();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getSocketPort() {
        return socket.getPort();
    }

    /**
     * Stores a notification for the token (type 7 is only pushed) and pushes it to the token's
     * open sockets.
     */
    public synchronized void notify(String token, int type, String text, JsonNode object) {
        push(token, event("notification", store(token, type, text, object)));
    }

    /**
     * The push registration id the token subscribed (Notification/subscription), or null.
     */
    public synchronized String pushToken(String token) {
        return users.containsKey(token) ? users.get(token).pnToken : null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            byte[] image;
            synchronized (this) {
                image = images.get(path);
            }
            if (image != null && exchange.getRequestMethod().equals("GET")) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(exchange, type != null ? type : "application/octet-stream", image);
                return;
            }
            ObjectNode reply = json.createObjectNode();
            try {
                Call call = new Call(exchange, path);
                synchronized (this) {
                    if (call.token == null) {
                        call.token = newToken();
                    }
                    JsonNode data = route(call);
                    reply.put("status", 1).put("token", call.token).set("data", data);
                    reply.setAll(call.extra);
                }
            } catch (Failure failure) {
                reply.put("status", 0).put("message", failure.getMessage()).putObject("error").put("code", failure.code);
            } catch (RuntimeException | IOException e) {
                reply.put("status", 0).put("message", String.valueOf(e)).putObject("error").put("code", "000001");
            }
            send(exchange, "application/json; charset=utf-8", json.writeValueAsBytes(reply));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonNode route(Call c) {
        String token = c.token;
        User me = user(token);
        return switch (c.method + " " + c.path) {
            case "GET Auth/getToken" -> {
                c.token = c.given ? newToken() : token;
                user(c.token);
                yield json.createObjectNode();
            }
            case "PUT Auth/updateLocation" -> {
                me.latitude = c.number("latitude");
                me.longitude = c.number("longitude");
                yield c.data;
            }
            case "PUT Auth/updateVersion" -> {
                me.version = c.get("version");
                yield c.data;
            }
            case "PUT Auth/updateLanguage" -> {
                me.language = c.get("language");
                yield c.data;
            }
            case "GET Post/newestPosts" -> {
                String tag = c.get("keyword") == null ? null : hashtag(c.get("keyword"));
                yield posts(newest().filter(p -> tag == null || p.hashtags.contains(tag)), c.get("last_post_id"), token);
            }
            case "GET Post/popularPosts" -> posts(newest().sorted(Comparator.comparingInt((Post p) -> -p.points())), c.get("last_post_id"), token);
            case "GET Post" -> posts(newest().filter(p -> p.token.equals(token)), c.get("last_post_id"), token);
            case "GET Post/nearestPostsAndroid" -> nearest(c);
            case "POST Post" -> addPost(c);
            case "POST Post/Image", "POST Message/Image" -> upload(c);
            case "PUT Post/updatePoints" -> vote(post(c.required("post_id")), c.integer("likes"), token);
            case "PUT Post/reportPost" -> {
                if (!post(c.required("post_id")).reporters.add(token)) {
                    throw new Failure("000012", "Post already reported");
                }
                yield json.createObjectNode();
            }
            case "GET Comment" -> json.createArrayNode().addAll(newestFirst(post(c.required("post_id")).comments));
            case "POST Comment" -> addComment(post(c.required("post_id")), c.required("comment"), token);
            case "GET Hashtag" -> {
                String name = c.get("name") == null ? "" : hashtag(c.get("name"));
                yield json.valueToTree(hashtags(posts.values().stream()).stream().filter(h -> h.contains(name)).collect(Collectors.toList()));
            }
            case "GET Hashtag/grouped" -> {
                Double latitude = c.number("latitude");
                Double longitude = c.number("longitude");
                List<String> nearest = latitude == null || longitude == null ? List.of()
                        : hashtags(posts.values().stream().filter(p -> p.distance(latitude, longitude) <= NEAR_KM));
                ObjectNode grouped = json.createObjectNode();
                grouped.set("popular", json.valueToTree(hashtags(posts.values().stream()).stream().limit(PAGE).collect(Collectors.toList())));
                grouped.set("nearest", json.valueToTree(nearest.stream().limit(PAGE).collect(Collectors.toList())));
                yield grouped;
            }
            case "GET Notification/getAllAndroid" -> json.createArrayNode()
                    .addAll(page(newestFirst(me.notifications), n -> n.get("id").asText(), c.get("last_notification_id")));
            case "PUT Notification/markAsRead" -> {
                c.data.path("ids").forEach(id -> me.unread.remove(id.asText()));
                yield json.createObjectNode();
            }
            case "GET Notification/haveNotifications" -> json.createObjectNode().put("have_new", me.unread.size());
            case "POST Notification/subscription" -> {
                me.deviceOs = c.get("device_os");
                me.pnToken = c.required("pn_token");
                yield json.createObjectNode();
            }
            case "DELETE Notification/subscription" -> {
                me.deviceOs = null;
                me.pnToken = null;
                yield json.createObjectNode();
            }
            case "POST Message" -> sendMessage(c);
            case "GET Message/conversations" -> {
                ArrayNode list = json.createArrayNode();
                myConversations(token).sorted(Comparator.comparingLong((Conversation v) -> -v.time)).forEach(v -> list.addObject()
                        .put("id", v.id).<ObjectNode>set("last_message", v.messages.get(v.messages.size() - 1)).set("post", post(v.post, token)));
                yield list;
            }
            case "GET Message" -> {
                ObjectNode messages = json.createObjectNode();
                messages.putArray("messages").addAll(conversation(c.required("conversation_id"), token).messages);
                yield messages;
            }
            case "GET Message/haveMessages" -> json.createObjectNode()
                    .put("have_new", myConversations(token).filter(v -> v.read.getOrDefault(token, 0) < v.messages.size()).count());
            case "PUT Message/setConvRead" -> {
                Conversation conversation = conversation(c.required("conversation_id"), token);
                conversation.read.put(token, conversation.messages.size());
                yield json.createObjectNode();
            }
            case "PUT Message/setConvStatus" -> {
                Conversation conversation = conversation(c.required("conversation_id"), token);
                conversation.status.put(token, c.integer("status"));
                String other = conversation.other(token);
                yield json.createObjectNode().put("id", conversation.id).put("token_status", conversation.status.get(token))
                        .put("other_user_token", other).put("other_user_token_status", conversation.status.get(other));
            }
            default -> throw new Failure("000001", "Unknown path: " + c.method + " /" + c.path);
        };
    }

    // ---- posts, comments, hashtags ----

    private JsonNode addPost(Call c) {
        Post post = new Post();
        post.id = nextId();
        post.token = c.token;
        post.message = c.get("message");
        post.image = c.get("image");
        if (post.message == null && post.image == null) {
            throw new Failure("000002", "A post needs a message or an image");
        }
        int colour = c.integer("colour");
        post.colour = colour >= 1 && colour <= COLOURS ? colour : ThreadLocalRandom.current().nextInt(1, COLOURS + 1);
        c.data.path("hashtags").forEach(h -> {
            if (!hashtag(h.asText()).isEmpty() && !post.hashtags.contains(hashtag(h.asText()))) {
                post.hashtags.add(hashtag(h.asText()));
            }
        });
        post.latitude = c.number("latitude");
        post.longitude = c.number("longitude");
        post.locationName = c.get("location_name");
        post.time = System.currentTimeMillis();
        posts.put(post.id, post);
        for (String other : new ArrayList<>(sockets.keySet())) {
            if (!other.equals(post.token)) {
                notify(other, 7, "New post", post(post, other));
            }
        }
        if (post.latitude != null && post.longitude != null) {
            for (Map.Entry<String, User> user : new ArrayList<>(users.entrySet())) {
                User u = user.getValue();
                if (!user.getKey().equals(post.token) && u.latitude != null && u.longitude != null
                        && distance(u.latitude, u.longitude, post.latitude, post.longitude) <= NEAR_KM) {
                    notify(user.getKey(), 4, "New post around you", post(post, user.getKey()));
                }
            }
        }
        return post(post, c.token);
    }

    /**
     * All posts up to the snapshot (epoch millis, sent back by the client as datetime), nearest
     * first when a position is given, newest first otherwise.
     */
    private JsonNode nearest(Call c) {
        String snapshot = c.get("datetime") != null ? c.get("datetime") : String.valueOf(System.currentTimeMillis());
        long until = Long.parseLong(snapshot);
        Double latitude = c.number("latitude");
        Double longitude = c.number("longitude");
        Stream<Post> list = newest().filter(p -> p.time <= until);
        if (latitude != null && longitude != null) {
            list = list.sorted(Comparator.comparingDouble(p -> p.distance(latitude, longitude)));
        }
        int page = c.integer("page");
        c.extra.put("datetime", snapshot).put("page", page);
        ArrayNode data = json.createArrayNode();
        list.skip((long) page * PAGE).limit(PAGE).forEach(p -> data.add(post(p, c.token)));
        return data;
    }

    /**
     * One vote per token and post within -1..1; the author hears of it, and everyone else once the
     * post first reaches TRENDING_POINTS.
     */
    private JsonNode vote(Post post, int likes, String token) {
        int vote = post.votes.getOrDefault(token, 0) + likes;
        if (Math.abs(likes) != 1 || Math.abs(vote) > 1) {
            throw new Failure("000013", "Vote outside -1..1");
        }
        post.votes.put(token, vote);
        if (!token.equals(post.token)) {
            notify(post.token, 1, "Someone voted on your post", post(post, post.token));
        }
        if (!post.trending && post.points() >= TRENDING_POINTS) {
            post.trending = true;
            for (String other : new ArrayList<>(users.keySet())) {
                if (!other.equals(post.token)) {
                    notify(other, 8, "A post is trending", post(post, other));
                }
            }
        }
        return json.createObjectNode().put("id", post.id).put("points", post.points());
    }

    private ObjectNode addComment(Post post, String text, String token) {
        ObjectNode comment = json.createObjectNode().put("id", nextId()).put("comment", text).put("token", token)
                .put("datetime", seconds(System.currentTimeMillis())).put("post_id", post.id);
        Set<String> earlier = post.comments.stream().map(n -> n.get("token").asText()).collect(Collectors.toCollection(HashSet::new));
        post.comments.add(comment);
        if (!token.equals(post.token)) {
            notify(post.token, 2, "New comment on your post: " + text, post(post, post.token));
        }
        earlier.remove(token);
        earlier.remove(post.token);
        for (String other : earlier) {
            notify(other, 9, "New comment on a post you commented on", post(post, other));
        }
        return comment;
    }

    private ObjectNode post(Post p, String viewer) {
        ObjectNode node = json.createObjectNode().put("id", p.id).put("colour", p.colour).put("token", p.token)
                .put("comments", p.comments.size()).put("points", p.points()).put("my_vote", p.votes.getOrDefault(viewer, 0))
                .put("datetime", seconds(p.time)).put("share_url", "http://127.0.0.1:" + getHttpPort() + "/share/" + p.id);
        ArrayNode hashtags = node.putArray("hashtags");
        p.hashtags.forEach(h -> hashtags.addObject().put("hashtag", h));
        // Nulls are left out, as the app's own mapper does.
        if (p.message != null) {
            node.put("message", p.message);
        }
        if (p.image != null) {
            node.put("image", p.image);
        }
        if (p.locationName != null) {
            node.put("location_name", p.locationName);
        }
        return node;
    }

    private Post post(String id) {
        Post post = posts.get(id);
        if (post == null) {
            throw new Failure("000003", "No post " + id);
        }
        return post;
    }

    private Stream<Post> newest() {
        return newestFirst(posts.values()).stream();
    }

    private static <T> List<T> newestFirst(Collection<T> oldestFirst) {
        List<T> list = new ArrayList<>(oldestFirst);
        Collections.reverse(list);
        return list;
    }

    private ArrayNode posts(Stream<Post> ordered, String lastPostId, String viewer) {
        ArrayNode array = json.createArrayNode();
        page(ordered.collect(Collectors.toList()), p -> p.id, lastPostId).forEach(p -> array.add(post(p, viewer)));
        return array;
    }

    /**
     * The page of PAGE items after the one whose id is given (the first page without one; none
     * if it is unknown).
     */
    private static <T> List<T> page(List<T> ordered, Function<T, String> id, String after) {
        int start = 0;
        if (after != null) {
            start = ordered.size();
            for (int i = 0; i < ordered.size(); i++) {
                if (id.apply(ordered.get(i)).equals(after)) {
                    start = i + 1;
                }
            }
        }
        return ordered.subList(start, Math.min(ordered.size(), start + PAGE));
    }

    /**
     * Hashtags of the posts, most used first (ties by name).
     */
    private static List<String> hashtags(Stream<Post> of) {
        Map<String, Long> counts = of.flatMap(p -> p.hashtags.stream()).collect(Collectors.groupingBy(h -> h, Collectors.counting()));
        return counts.keySet().stream().sorted(Comparator.comparingLong((String h) -> -counts.get(h)).thenComparing(h -> h))
                .collect(Collectors.toList());
    }

    private static String hashtag(String text) {
        return text.trim().replaceFirst("^#+", "").toLowerCase();
    }

    // ---- messages ----

    private JsonNode sendMessage(Call c) {
        Post post = post(c.required("post_id"));
        String other = c.required("other_user_id");
        String type = c.get("type") == null ? "text" : c.get("type");
        String text = c.required("message");
        if (other.equals(c.token) || !(type.equals("text") || type.equals("image"))) {
            throw new Failure("000002", "Wrong recipient or type");
        }
        Conversation conversation = conversations.stream()
                .filter(v -> v.post == post && v.status.containsKey(c.token) && v.status.containsKey(other)).findFirst().orElse(null);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.id = nextId();
            conversation.post = post;
            conversations.add(conversation);
        }
        conversation.time = System.currentTimeMillis();
        ObjectNode message = json.createObjectNode().put("id", nextId()).put("conversation_id", conversation.id)
                .put("post_id", post.id).put("token", c.token).put("other_user_id", other).put("type", type)
                .put("message", text).put("datetime", seconds(conversation.time));
        conversation.messages.add(message);
        conversation.status.put(c.token, 1);
        conversation.status.put(other, 1);
        conversation.read.put(c.token, conversation.messages.size());
        user(other);
        push(other, event("message", message), event("notification", store(other, 3, "New message", message)));
        return message;
    }

    private Stream<Conversation> myConversations(String token) {
        return conversations.stream().filter(v -> v.status.getOrDefault(token, 0) == 1);
    }

    private Conversation conversation(String id, String token) {
        return conversations.stream().filter(v -> v.id.equals(id) && v.status.containsKey(token)).findFirst()
                .orElseThrow(() -> new Failure("000003", "No conversation " + id));
    }

    // ---- images ----

    private JsonNode upload(Call c) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(c.contentType);
        if (boundary.find()) {
            String body = new String(c.raw, StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                if (head >= 0 && part.endsWith("\r\n") && part.substring(0, head).contains("name=\"image\"")) {
                    Matcher extension = Pattern.compile("filename=\"[^\"]*?(\\.[A-Za-z0-9]{1,5})\"").matcher(part.substring(0, head));
                    String name = "image" + nextId() + (extension.find() ? extension.group(1) : "");
                    images.put(name, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                    return new TextNode(name);
                }
            }
        }
        throw new Failure("000002", "No image part");
    }

    // ---- notifications and the socket ----

    private ObjectNode store(String token, int type, String text, JsonNode object) {
        ObjectNode notification = json.createObjectNode().put("id", nextId()).put("type", type).put("text", text)
                .put("datetime", seconds(System.currentTimeMillis()));
        notification.set("object", object);
        if (type != 7) {
            user(token).notifications.add(notification);
            user(token).unread.add(notification.get("id").asText());
        }
        return notification;
    }

    private ObjectNode event(String socketType, ObjectNode body) {
        return json.createObjectNode().put("socket_type", socketType).setAll(body);
    }

    private void push(String token, ObjectNode... events) {
        String frame = json.createArrayNode().addAll(List.of(events)).toString();
        for (WebSocket open : sockets.getOrDefault(token, Set.of())) {
            if (open.isOpen()) {
                open.send(frame);
            }
        }
    }

    /**
     * The first text frame of a connection is its token; later frames are ignored.
     */
    private class Socket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Socket(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket connection, ClientHandshake handshake) {
        }

        @Override
        public void onMessage(WebSocket connection, String token) {
            synchronized (BackendServer.this) {
                if (connection.getAttachment() == null && !token.isEmpty() && !token.equals("null")) {
                    connection.setAttachment(token);
                    user(token);
                    sockets.computeIfAbsent(token, t -> new HashSet<>()).add(connection);
                }
            }
        }

        @Override
        public void onClose(WebSocket connection, int code, String reason, boolean remote) {
            synchronized (BackendServer.this) {
                Set<WebSocket> open = sockets.get((String) connection.getAttachment());
                if (open != null && open.remove(connection) && open.isEmpty()) {
                    sockets.remove((String) connection.getAttachment());
                }
            }
        }

        @Override
        public void onError(WebSocket connection, Exception e) {
            if (connection == null) {
                failure = e;
                started.countDown();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    // ---- state ----

    private User user(String token) {
        return users.computeIfAbsent(token, t -> new User());
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static long seconds(long millis) {
        return millis / 1000;
    }

    /**
     * Great-circle distance in km.
     */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static class User {
        Double latitude;
        Double longitude;
        String version;
        String language;
        String deviceOs;
        String pnToken;
        final List<ObjectNode> notifications = new ArrayList<>();
        final Set<String> unread = new HashSet<>();
    }

    private static class Post {
        String id;
        String token;
        String message;
        String image;
        String locationName;
        int colour;
        long time;
        Double latitude;
        Double longitude;
        boolean trending;
        final List<String> hashtags = new ArrayList<>();
        final Map<String, Integer> votes = new HashMap<>();
        final Set<String> reporters = new HashSet<>();
        final List<ObjectNode> comments = new ArrayList<>();

        int points() {
            return votes.values().stream().mapToInt(Integer::intValue).sum();
        }

        double distance(double lat, double lng) {
            return latitude == null || longitude == null ? Double.MAX_VALUE : BackendServer.distance(lat, lng, latitude, longitude);
        }
    }

    /**
     * Between two tokens about one post; status holds both sides (1 active, 0 left), read the
     * number of messages each side has seen.
     */
    private static class Conversation {
        String id;
        Post post;
        long time;
        final List<ObjectNode> messages = new ArrayList<>();
        final Map<String, Integer> status = new HashMap<>();
        final Map<String, Integer> read = new HashMap<>();

        String other(String token) {
            return status.keySet().stream().filter(t -> !t.equals(token)).findFirst().orElse(token);
        }
    }

    /**
     * One request: path without outer slashes, query parameters, and for POST and PUT the body's
     * token and data.
     */
    private class Call {
        final String method;
        final String path;
        final String contentType;
        final Map<String, String> query = new HashMap<>();
        final ObjectNode extra = json.createObjectNode();
        final byte[] raw;
        ObjectNode data = json.createObjectNode();
        String token;
        final boolean given;

        Call(HttpExchange exchange, String path) throws IOException {
            this.method = exchange.getRequestMethod();
            this.path = path;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type;
            raw = exchange.getRequestBody().readAllBytes();
            if (!contentType.startsWith("multipart/") && raw.length > 0) {
                JsonNode body = json.readTree(raw);
                if (body.path("data").isObject()) {
                    data = (ObjectNode) body.get("data");
                }
                token = text(body.get("token"));
            }
            if (query.get("token") != null && !query.get("token").isEmpty()) {
                token = query.get("token");
            }
            given = token != null;
        }

        /**
         * A body field, or else a query parameter; null when missing or empty.
         */
        String get(String name) {
            String value = text(data.get(name));
            return value != null ? value : text(query.containsKey(name) ? new TextNode(query.get(name)) : null);
        }

        String required(String name) {
            String value = get(name);
            if (value == null) {
                throw new Failure("000002", "Missing " + name);
            }
            return value;
        }

        int integer(String name) {
            return number(name) == null ? 0 : number(name).intValue();
        }

        Double number(String name) {
            try {
                return get(name) == null ? null : Double.valueOf(get(name));
            } catch (NumberFormatException e) {
                throw new Failure("000002", "Not a number: " + name);
            }
        }
    }

    private static String text(JsonNode node) {
        return node == null || node.isNull() || !node.isValueNode() || node.asText().isEmpty() ? null : node.asText();
    }

    private static class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
