/*
 * Builds the absolute URL strings for the backend's REST endpoints. Each public getter passes a
 * relative path constant, and sometimes a query object, to buildUrlFor. buildUrlFor appends the
 * path to the base URL, turns the query object into key/value pairs through a Jackson round trip,
 * adds them as query parameters, and can also add the session token. The class is a Guice
 * singleton with an injected object mapper and token service, and it keeps no state between calls.
 */
package com.app.nanu.communication;

import android.net.Uri;

import com.app.nanu.communication.mapping.CustomObjectMapper;
import com.app.nanu.communication.query.PathParam;
import com.app.nanu.communication.request.token.TokenService;
import com.app.nanu.communication.services.auth.query.RefreshTokenQuery;
import com.app.nanu.communication.services.comments.query.CommentPostQuery;
import com.app.nanu.communication.services.hastags.query.GroupedHashtagsQuery;
import com.app.nanu.communication.services.hastags.query.HashtagsQuery;
import com.app.nanu.communication.services.messages.query.AllMessagesQuery;
import com.app.nanu.communication.services.notifications.query.AllNotificaitonsQuery;
import com.app.nanu.communication.services.notifications.query.NotificationIdQuery;
import com.app.nanu.communication.services.posts.query.NearestPostsQuery;
import com.app.nanu.communication.services.posts.query.PostsQuery;
import com.app.nanu.communication.services.posts.query.UserPostsQuery;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance per injector. Each URL is built from a fresh builder, so calls do not affect
 * each other.
 */
@Singleton
public class EndPointUrls {
    /**
     * Default base URL. The nanu.endpoint system property replaces it when set.
     */
    private static final String END_POINT_URL = "https://backend.example";

    /**
     * Paths are relative to the base and are appended without re-encoding, so each slash stays a
     * path separator.
     */
    private static final String NEWEST_POSTS = "Post/newestPosts";
    private static final String USER_POSTS = "Post/";
    private static final String POPULAR_POSTS = "Post/popularPosts/";
    private static final String NEAREST_POSTS = "Post/nearestPostsAndroid";
    private static final String UPLOAD_TEMP_IMAGE = "Post/Image";
    private static final String REPORT_POST = "Post/reportPost";
    private static final String UPDATE_POINTS = "Post/updatePoints";

    private static final String POST_COMMENTS = "Comment/";

    private static final String GET_TOKEN = "Auth/getToken/";
    private static final String UPDATE_LOCATION = "Auth/updateLocation";
    private static final String UPDATE_VERSION = "Auth/updateVersion";
    private static final String UPDATE_LANGUAGE = "Auth/updateLanguage";

    private static final String GET_HASHTAGS = "Hashtag/";
    private static final String GROUP_HASHTAGS = "Hashtag/grouped/";

    private static final String NOTIFICATION = "Notification/";
    private static final String NOTIFICATION_MARK_READ = "Notification/markAsRead";
    private static final String ALL_NOTIFICATIONS = "Notification/getAllAndroid";
    private static final String SUBSCRIBE_NOTIFACTIONS = "Notification/subscription/";
    private static final String SEND_NOTIFICATION = "Notification/sendPN";
    private static final String MARK_ALL_NOTIFICATIONS_READ = "Notification/checkAsReaded";
    private static final String NUMBER_UNREAD_NOTIFICATIONS = "Notification/haveNotifications";

    private static final String ALL_CONVERSATIONS = "Message/conversations";
    /**
     * The message list and message sending share one path. Only the query object passed by the
     * getter tells the two URLs apart.
     */
    private static final String ALL_MESSAGES = "Message/";
    private static final String SEND_MESSAGE = "Message/";
    private static final String SUBSCRIBE_FOR_MESSAGES = "Message/subscription/";
    private static final String NUMBER_UNREAD_MESSAGES = "Message/haveMessages";
    private static final String MARK_CONVERSATION_READ = "Message/setConvRead/";
    private static final String CHANGE_CONVERSATION_STATUS = "Message/setConvStatus/";
    private static final String UPLOAD_TEMP_IMAGE_MESSAGE = "Message/Image";

    /**
     * Name of the query parameter that carries the session token.
     */
    private static final String TOKEN_QUERY_PARAM = "token";

    /**
     * Used only by convertToMap to flatten query objects.
     */
    @Inject private CustomObjectMapper mapper;
    @Inject private TokenService tokenService;

    /**
     * Reads the property on every call, so a change to nanu.endpoint applies to the next URL
     * built.
     */
    private Uri.Builder getBaseUriBuilder() {
        return Uri.parse(System.getProperty("nanu.endpoint", END_POINT_URL)).buildUpon();
    }

    /**
     * Example: a query object with fields page 2 and limit 20 serializes to a JSON object with
     * those two properties, and that object is read back as a map with the same keys. On a Jackson
     * failure the stack trace is printed and null is returned.
     */
    private Map<String, Object> convertToMap(Object baseQuery) {
        HashMap<String, Object> queryParams = null;
        try {
            // Round-trip through JSON to turn the query object into key/value pairs
            String jsonString = mapper.writeValueAsString(baseQuery);
            // StringObjectMap gives Jackson a concrete map class, so it can read into it without
            // generic type information.
            queryParams = mapper.readValue(jsonString, StringObjectMap.class);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return queryParams;
    }

    /**
     * String.replace substitutes every occurrence of the parameter name in the path, using the
     * value's toString.
     */
    private String replacePathParameters(PathParam pathParam, String url) {
        return url.replace(pathParam.getName(), pathParam.getValue().toString());
    }

    /**
     * appendQueryParameter encodes each key and value. The parameters follow HashMap iteration
     * order, so their order in the URL is not fixed.
     */
    private void addQueryParameters(Map<String, Object> baseQuery, Uri.Builder builder) {
        for (Map.Entry<String, Object> queryParam : baseQuery.entrySet()) {
            builder.appendQueryParameter(queryParam.getKey(), queryParam.getValue().toString());
        }
    }

    /**
     * Same as the three-argument buildUrlFor, except that it adds the token parameter when the
     * token service reports a valid token.
     */
    private String buildUrlWithTokenFor(String url, PathParam pathParam, Object baseQuery) {
        return buildUrlFor(url, pathParam, baseQuery, true);
    }

    private String buildUrlFor(String url, PathParam pathParam, Object baseQuery) {
        return buildUrlFor(url, pathParam, baseQuery, false);
    }

    /**
     * Example: NEWEST_POSTS with a query holding page 2 gives base/Post/newestPosts?page=2. With a
     * null query there is no query string at all.
     */
    private String buildUrlFor(String url, PathParam pathParam, Object baseQuery, boolean useToken) {
        // Path parameters are replaced in the raw relative path before it is appended, while the
        // placeholder text is still present.
        String finalURL = pathParam != null ? replacePathParameters(pathParam, url) : url;
        Uri.Builder uriBuilder = getBaseUriBuilder().appendEncodedPath(finalURL);
        if (baseQuery != null) {
            Map<String, Object> queryParams = convertToMap(baseQuery);
            addQueryParameters(queryParams, uriBuilder);
        }
        // The token is added only when the caller asks for it and the current token is valid.
        // Otherwise the URL is returned without it.
        if (useToken && tokenService.isTokenValid()) {
           uriBuilder.appendQueryParameter(TOKEN_QUERY_PARAM, tokenService.getToken());
        }
        // Each call builds the URL from a fresh builder, so nothing accumulates between calls.
        return uriBuilder.build().toString();
    }

    public String getNewestPostsUrl(PostsQuery query) {
        return buildUrlFor(NEWEST_POSTS, null, query);
    }

    public String getUserPostsUrl(UserPostsQuery query) {
        return buildUrlFor(USER_POSTS, null, query);
    }

    /**
     * Uses the same path as getUserPostsUrl, but with no query parameters.
     */
    public String getAddPostUrl() {
        return buildUrlFor(USER_POSTS, null, null);
    }

    public String getPopularPostsUrl(PostsQuery query) {
        return buildUrlFor(POPULAR_POSTS, null, query);
    }

    public String getNearestPostsUrl(NearestPostsQuery query) {
        return buildUrlFor(NEAREST_POSTS, null, query);
    }

    public String getReportPostUrl() {
        return buildUrlFor(REPORT_POST, null, null);
    }

    public String getUpdatePoinstUrl() {
        return buildUrlFor(UPDATE_POINTS, null, null);
    }

    public String getUploadTempImageUrl() {
        return buildUrlFor(UPLOAD_TEMP_IMAGE, null, null);
    }

    public String getPostCommentsUrl(CommentPostQuery query) {
        return buildUrlFor(POST_COMMENTS, null, query);
    }

    /**
     * Uses the same path as getPostCommentsUrl, but with no query parameters.
     */
    public String getAddCommentUrl() {
        return buildUrlFor(POST_COMMENTS, null, null);
    }

    public String getGetHashtagsUrl(HashtagsQuery query) {
        return buildUrlFor(GET_HASHTAGS, null, query);
    }

    public String getGroupedHashtagsUrl(GroupedHashtagsQuery query) {
        return buildUrlFor(GROUP_HASHTAGS, null, query);
    }

    public String getAllNotificationsUrl(AllNotificaitonsQuery query) {
        return buildUrlFor(ALL_NOTIFICATIONS, null, query);
    }

    public String getNotificationByIdUrl(NotificationIdQuery query) {
        return buildUrlFor(NOTIFICATION, null, query);
    }

    public String getMarkNotificationsReadUrl() {
        return buildUrlFor(NOTIFICATION_MARK_READ, null, null);
    }

    public String getSubscribeForNotifcationsUrl() {
        return buildUrlFor(SUBSCRIBE_NOTIFACTIONS, null, null);
    }

    public String getSendNotificationUrl() {
        return buildUrlFor(SEND_NOTIFICATION, null, null);
    }

    public String getMarkAllNotificationsReadUrl() {
        return buildUrlFor(MARK_ALL_NOTIFICATIONS_READ, null, null);
    }

    public String getNumberUnreadNotificationsUrl() {
        return buildUrlFor(NUMBER_UNREAD_NOTIFICATIONS, null, null);
    }

    public String getAllConversationsUrl() {
        return buildUrlFor(ALL_CONVERSATIONS, null, null);
    }

    public String getAllMessagesUrl(AllMessagesQuery query) {
        return buildUrlFor(ALL_MESSAGES, null, query);
    }

    public String getSendMessageUrl() {
        return buildUrlFor(SEND_MESSAGE, null, null);
    }

    public String getNumberUnreadMessagesUrl() {
        return buildUrlFor(NUMBER_UNREAD_MESSAGES, null, null);
    }

    public String getmarkConversationReadUrl() {
        return buildUrlFor(MARK_CONVERSATION_READ, null, null);
    }

    public String getSubscribeForMessagesUrl() {
        return buildUrlFor(SUBSCRIBE_FOR_MESSAGES, null, null);
    }

    public String getChangeConversationStatusUrl() {
        return buildUrlFor(CHANGE_CONVERSATION_STATUS, null, null);
    }

    public String getUploadTempMessageImageUrl() {
        return buildUrlFor(UPLOAD_TEMP_IMAGE_MESSAGE, null, null);
    }

    /**
     * The token request carries its data only in the query object. It never adds the token
     * parameter.
     */
    public String getGetTokenUrl(RefreshTokenQuery query) {
        return buildUrlFor(GET_TOKEN, null, query);
    }

    public String getUpdateLocationUrl() {
        return buildUrlFor(UPDATE_LOCATION, null, null);
    }

    public String getUpdateVersionUrl() {
        return buildUrlFor(UPDATE_VERSION, null, null);
    }

    public String getUpdateLanguageUrl() {
        return buildUrlFor(UPDATE_LANGUAGE, null, null);
    }

    /**
     * The image name is appended as an encoded relative path under the base. For example,
     * "img/a.jpg" gives base/img/a.jpg with no escaping.
     */
    public String getImageUrl(String imageName) {
        return buildUrlFor(imageName, null, null);
    }
}
