/*
 * Builds the JacksonRequests for notifications: listing, fetching one by id, marking some or all
 * read, subscribing and unsubscribing, sending, and counting unread. Every method takes its URL
 * from the injected EndPointUrls, fills a builder from RequestBuilder.getBuilder() with a Volley
 * method, an optional body, the callbacks and a response class, and returns the built request.
 * Query objects become part of the URL, while body objects are set on the request. The listing
 * request is the only one read as a raw JsonNode instead of a typed class.
 */
package com.app.nanu.communication.services.notifications;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.app.nanu.communication.EndPointUrls;
import com.app.nanu.communication.StringHashMap;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.builder.RequestBuilder;
import com.app.nanu.communication.response.EmptyResponse;
import com.app.nanu.communication.services.notifications.body.NotificationListBody;
import com.app.nanu.communication.services.notifications.body.SendNotificationBody;
import com.app.nanu.communication.services.notifications.body.SubscribeBody;
import com.app.nanu.communication.services.notifications.query.AllNotificaitonsQuery;
import com.app.nanu.communication.services.notifications.query.NotificationIdQuery;
import com.app.nanu.communication.services.notifications.response.NotificationResponse;
import com.app.nanu.communication.services.notifications.response.UnreadDataResponse;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Guice singleton whose only state is the field-injected EndPointUrls, which is null if the class
 * is built with new.
 */
@Singleton
public class NotificationsEndpoint {

    @Inject
    private EndPointUrls endPointUrls;

    /**
     * GET whose reply is left as a Jackson JsonNode tree, so the caller picks the fields out
     * itself; EndPointUrls folds the query into the URL.
     */
    public JacksonRequest<?, JsonNode> getAllNotificationsRequest(AllNotificaitonsQuery query,
                                                                  Listener<JsonNode> onSuccess,
                                                                  ErrorListener onError){
        RequestBuilder<?, JsonNode> requestBuilder = RequestBuilder.getBuilder();
        String url = endPointUrls.getAllNotificationsUrl(query);
        JacksonRequest<?, JsonNode> request = requestBuilder.url(url)
                .method(Request.Method.GET)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(JsonNode.class)
                .build();
        return request;
    }

    /**
     * GET for one notification; the NotificationIdQuery selects it through the URL, and the reply
     * is read as a NotificationResponse.
     */
    public JacksonRequest<?, NotificationResponse> getNotificationByIdRequest(
            NotificationIdQuery query, Listener<NotificationResponse> onSuccess, ErrorListener onError) {
        RequestBuilder<?, NotificationResponse> requestBuilder = RequestBuilder.getBuilder();
        String url = endPointUrls.getNotificationByIdUrl(query);
        JacksonRequest<?, NotificationResponse> request = requestBuilder.url(url)
                .method(Request.Method.GET)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(NotificationResponse.class)
                .build();
        return request;
    }

    /**
     * PUT with the list of notifications to mark; the reply is read as a StringHashMap rather than
     * an EmptyResponse, so its content reaches the caller.
     */
    public JacksonRequest<NotificationListBody, StringHashMap> getMarkNotificationsReadRequest(
            NotificationListBody body, Listener<StringHashMap> onSuccess, ErrorListener onError){
        RequestBuilder<NotificationListBody, StringHashMap> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getMarkNotificationsReadUrl();
        JacksonRequest<NotificationListBody, StringHashMap> request = builder.url(url)
                .method(Request.Method.PUT)
                .body(body)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(StringHashMap.class)
                .build();
        return request;
    }

    /**
     * POST of SubscribeBody to the subscription URL; getUnsubscribeForNotificationsRequest uses
     * the same URL with DELETE.
     */
    public JacksonRequest<SubscribeBody, EmptyResponse> getSubscribeForNotificationsRequest(
            SubscribeBody body, Listener<EmptyResponse> onSuccess, ErrorListener onError) {
        RequestBuilder<SubscribeBody, EmptyResponse> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getSubscribeForNotifcationsUrl();
        JacksonRequest<SubscribeBody, EmptyResponse> request = builder.url(url)
                .method(Request.Method.POST)
                .body(body)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(EmptyResponse.class)
                .build();
        return request;
    }

    /**
     * DELETE on the subscription URL with no body set; it is the only request in either endpoint
     * class that calls forceTokenInUrl(true).
     */
    public JacksonRequest<?, EmptyResponse> getUnsubscribeForNotificationsRequest(
           Listener<EmptyResponse> onSuccess, ErrorListener onError){
        RequestBuilder<?, EmptyResponse> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getSubscribeForNotifcationsUrl();
        JacksonRequest<?, EmptyResponse> request = builder.url(url)
                .method(Request.Method.DELETE)
                .forceTokenInUrl(true)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(EmptyResponse.class)
                .build();
        return request;
    }

    /**
     * POST whose reply is read back into the same SendNotificationBody type that was sent.
     */
    public JacksonRequest<SendNotificationBody, SendNotificationBody> getSendNotificationRequest(
            SendNotificationBody body, Listener<SendNotificationBody> onSuccess, ErrorListener onError) {
        RequestBuilder<SendNotificationBody, SendNotificationBody> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getSendNotificationUrl();
        JacksonRequest<SendNotificationBody, SendNotificationBody> request = builder.url(url)
                .method(Request.Method.POST)
                .body(body)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(SendNotificationBody.class)
                .build();
        return request;
    }

    /**
     * PUT with an explicit null body; unlike getMarkNotificationsReadRequest it names no
     * notifications, and success yields only an EmptyResponse.
     */
    public JacksonRequest<EmptyResponse, EmptyResponse> getMarkAllNotificationsReadRequest(
            Listener<EmptyResponse> onSuccess, ErrorListener onError) {
        RequestBuilder<EmptyResponse, EmptyResponse> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getMarkAllNotificationsReadUrl();
        JacksonRequest<EmptyResponse, EmptyResponse> request = builder.url(url)
                .method(Request.Method.PUT)
                .body(null)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(EmptyResponse.class)
                .build();
        return request;
    }

    /**
     * GET for the unread notification count, read as UnreadDataResponse just like the unread
     * message request in MessagesEndpoint; no body is set despite the EmptyResponse body type.
     */
    public JacksonRequest<EmptyResponse, UnreadDataResponse> getNumberOfUnreadNotificaitonsRequest(
            Listener<UnreadDataResponse> onSuccess, ErrorListener onError) {
        RequestBuilder<EmptyResponse, UnreadDataResponse> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getNumberUnreadNotificationsUrl();
        JacksonRequest<EmptyResponse, UnreadDataResponse> request = builder.url(url)
                .method(Request.Method.GET)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(UnreadDataResponse.class)
                .build();
        return request;
    }
}
