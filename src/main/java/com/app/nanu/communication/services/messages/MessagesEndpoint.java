/*
 * Builds the HTTP requests for conversations and messages: listing, sending, unread counts,
 * marking read, subscribing, status changes and temporary image upload. Each JSON method gets its
 * URL from the injected EndPointUrls, fills a builder from RequestBuilder.getBuilder() with a
 * Volley method, an optional body, the two callbacks and the class the reply is read as, and
 * returns the built JacksonRequest. The image upload is the one exception, constructed directly as
 * a MultipartRequest. The class keeps no state but the injected URL source.
 */
package com.app.nanu.communication.services.messages;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.app.nanu.communication.EndPointUrls;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.MultipartRequest;
import com.app.nanu.communication.request.builder.RequestBuilder;
import com.app.nanu.communication.response.EmptyResponse;
import com.app.nanu.communication.services.messages.body.ConversationStatusBody;
import com.app.nanu.communication.services.messages.body.MarkConversationReadBody;
import com.app.nanu.communication.services.messages.body.SendMessageBody;
import com.app.nanu.communication.services.messages.query.AllMessagesQuery;
import com.app.nanu.communication.services.messages.response.ConversationStatusResponse;
import com.app.nanu.communication.services.messages.response.ConversationsResponse;
import com.app.nanu.communication.services.messages.response.Message;
import com.app.nanu.communication.services.messages.response.MessagesResponse;
import com.app.nanu.communication.services.notifications.response.UnreadDataResponse;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;

/**
 * Guice keeps one instance per injector; endPointUrls is filled by field injection after
 * construction, so it stays null if the class is created with new.
 */
@Singleton
public class MessagesEndpoint {

    @Inject
    private EndPointUrls endPointUrls;

    /**
     * GET with no body and no query, so getAllConversationsUrl alone decides the URL; the reply is
     * read as ConversationsResponse, a list of conversations.
     */
    public JacksonRequest<?, ConversationsResponse> getAllConversationsRequest (
            Listener<ConversationsResponse> onSuccess, ErrorListener onError){
        RequestBuilder<?, ConversationsResponse> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getAllConversationsUrl();
        JacksonRequest<?, ConversationsResponse> request = builder.url(url)
                .method(Request.Method.GET)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(ConversationsResponse.class)
                .build();
        return request;
    }

    /**
     * Same GET shape as the conversations request, but EndPointUrls turns the AllMessagesQuery
     * into the URL, since no body is set on this request.
     */
    public JacksonRequest<?, MessagesResponse> getAllMessagesRequest(AllMessagesQuery query, Listener<MessagesResponse> onSuccess,
                                                                            ErrorListener onError){
        RequestBuilder<?, MessagesResponse> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getAllMessagesUrl(query);
        JacksonRequest<?, MessagesResponse> request = builder.url(url)
                .method(Request.Method.GET)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(MessagesResponse.class)
                .build();
        return request;
    }

    /**
     * POST carrying the SendMessageBody; the reply is read as a single Message rather than an
     * empty response.
     */
    public JacksonRequest<SendMessageBody, Message> getSendMessageRequest(SendMessageBody body,
                                                                                Listener<Message> onSuccess,
                                                                                ErrorListener onError){
        RequestBuilder<SendMessageBody, Message> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getSendMessageUrl();
        JacksonRequest<SendMessageBody,  Message> request = builder.url(url)
                .method(Request.Method.POST)
                .body(body)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(Message.class)
                .build();
        return request;
    }

    /**
     * GET for the unread message count, read as UnreadDataResponse from the notifications package;
     * EmptyResponse appears only as the body type parameter, because no body is set.
     */
    public JacksonRequest<EmptyResponse, UnreadDataResponse> getNumberOfUnreadMessagesRequest (
            Listener<UnreadDataResponse> onSuccess, ErrorListener onError){
        RequestBuilder<EmptyResponse, UnreadDataResponse> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getNumberUnreadMessagesUrl();
        JacksonRequest<EmptyResponse, UnreadDataResponse> request = builder.url(url)
                .method(Request.Method.GET)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(UnreadDataResponse.class)
                .build();
        return request;
    }

    /**
     * PUT carrying MarkConversationReadBody; success yields an EmptyResponse, so the caller learns
     * only that the call succeeded, not any new state.
     */
    public JacksonRequest<MarkConversationReadBody, EmptyResponse> getMarkConversationReadRequest(
            MarkConversationReadBody body, Listener<EmptyResponse> onSuccess, ErrorListener onError) {
        RequestBuilder<MarkConversationReadBody, EmptyResponse> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getmarkConversationReadUrl();
        JacksonRequest<MarkConversationReadBody, EmptyResponse> request = builder.url(url)
                .method(Request.Method.PUT)
                .body(body)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(EmptyResponse.class)
                .build();
        return request;
    }

    /**
     * POST with an explicit null body; getUnsubscribeRequest targets the same URL with DELETE, so
     * the HTTP method alone tells subscribing from unsubscribing.
     */
    public JacksonRequest<EmptyResponse, EmptyResponse> getSubscribeRequest(Listener<EmptyResponse> onSuccess,
                                                                            ErrorListener onError){
        RequestBuilder<EmptyResponse, EmptyResponse> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getSubscribeForMessagesUrl();
        JacksonRequest<EmptyResponse, EmptyResponse> request = builder.url(url)
                .method(Request.Method.POST)
                .body(null)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(EmptyResponse.class)
                .build();
        return request;
    }

    /**
     * Counterpart of getSubscribeRequest, with the same URL and null body; changing
     * getSubscribeForMessagesUrl changes both requests.
     */
    public JacksonRequest<EmptyResponse, EmptyResponse> getUnsubscribeRequest (Listener<EmptyResponse> onSuccess,
                                                                               ErrorListener onError){
        RequestBuilder<EmptyResponse, EmptyResponse> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getSubscribeForMessagesUrl();
        JacksonRequest<EmptyResponse, EmptyResponse> request = builder.url(url)
                .method(Request.Method.DELETE)
                .body(null)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(EmptyResponse.class)
                .build();
        return request;
    }

    /**
     * PUT with ConversationStatusBody; unlike marking a conversation read, the reply is read into
     * ConversationStatusResponse, so the caller receives the status fields.
     */
    public JacksonRequest<ConversationStatusBody, ConversationStatusResponse> getChangeConversationStatus(
            ConversationStatusBody body, Listener<ConversationStatusResponse> onSuccess, ErrorListener onError){
        RequestBuilder<ConversationStatusBody, ConversationStatusResponse> builder = RequestBuilder.getBuilder();
        String url = endPointUrls.getChangeConversationStatusUrl();
        JacksonRequest<ConversationStatusBody, ConversationStatusResponse> request = builder.url(url)
                .method(Request.Method.PUT)
                .body(body)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(ConversationStatusResponse.class)
                .build();
        return request;
    }

    /**
     * Multipart upload of a local file that does not go through RequestBuilder; the file is sent
     * under the part name "image" and the reply is delivered as a String.
     */
    public MultipartRequest<String> getUploadTempImageRequest (File image,
                                                               Listener<String> onSuccess,
                                                               ErrorListener onError){
        String url = endPointUrls.getUploadTempMessageImageUrl();
        // The constructor takes the error listener before the success listener, the reverse of
        // this method's parameter order.
        MultipartRequest<String> request = new MultipartRequest<String>(
                url, onError, onSuccess, String.class,image, "image");
        return request;
    }

}
