/*
 * Builds Volley requests for the posts service. Each method takes its URL from the injected
 * EndPointUrls, attaches the caller's success and error listeners and returns the request. The
 * newest, popular and user posts reads go through RequestBuilder with GET and no body, so their
 * query objects are used only to build the URL. Report and points update send their bodies with
 * PUT, and add post sends its body with POST. Nearest posts and temporary image upload skip the
 * builder and construct NearbyJacksonRequest and MultipartRequest directly.
 */
package com.app.nanu.communication.services.posts;

import com.android.volley.Request;
import com.android.volley.Response;
import com.app.nanu.communication.EndPointUrls;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.MultipartRequest;
import com.app.nanu.communication.request.NearbyJacksonRequest;
import com.app.nanu.communication.request.builder.RequestBuilder;
import com.app.nanu.communication.services.posts.body.AddPostBody;
import com.app.nanu.communication.services.posts.body.ReportPostBody;
import com.app.nanu.communication.services.posts.body.UpdatePointsBody;
import com.app.nanu.communication.services.posts.query.NearestPostsQuery;
import com.app.nanu.communication.services.posts.query.PostsQuery;
import com.app.nanu.communication.services.posts.query.UserPostsQuery;
import com.app.nanu.communication.services.posts.response.AddPostResponse;
import com.app.nanu.communication.services.posts.response.PostsResponse;
import com.app.nanu.communication.services.posts.response.ReportPostResponse;
import com.app.nanu.communication.services.posts.response.UpdatePointsResponse;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;

/**
 * Guice keeps one instance per injector, so every caller shares the same injected endPointUrls.
 */
@Singleton
public class PostsEndpoint {
    /**
     * Supplies every URL in this class; it is only filled when Guice creates the instance, so one
     * made with plain new would fail on the first call.
     */
    @Inject
    private EndPointUrls endPointUrls;

    public JacksonRequest<?, PostsResponse> getNewestPostsRequest(PostsQuery query, Response.Listener<PostsResponse> onSuccess, ErrorListener onError){
        // The wildcard body type lets the builder be used without attaching any body.
        RequestBuilder<?, PostsResponse> builder = RequestBuilder.getBuilder();

        String url = endPointUrls.getNewestPostsUrl(query);
        // Changing GET to a body-carrying method would not add the query, because no body is set.
        return builder.url(url)
                .method(Request.Method.GET)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(PostsResponse.class)
                .build();
    }

    /**
     * Same shape as getNewestPostsRequest, differing only in the URL taken from the query.
     */
    public JacksonRequest<?, PostsResponse> getPopularPostsRequest(PostsQuery query, Response.Listener<PostsResponse> onSuccess, ErrorListener onError){
        RequestBuilder<?, PostsResponse> builder = RequestBuilder.getBuilder();

        String url = endPointUrls.getPopularPostsUrl(query);
        return builder.url(url)
                .method(Request.Method.GET)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(PostsResponse.class)
                .build();
    }

    /**
     * Unlike the other reads, this one builds NearbyJacksonRequest directly and hands it the query
     * object as well as the URL built from it, plus a trailing true flag whose meaning lies in
     * that class.
     */
    public JacksonRequest<?, PostsResponse> getNearestPostsRequest(NearestPostsQuery query, Response.Listener<PostsResponse> onSuccess, ErrorListener onError){
        String url = endPointUrls.getNearestPostsUrl(query);
        return new NearbyJacksonRequest(Request.Method.GET, url, query, onError, PostsResponse.class, onSuccess, true);
    }

    /**
     * Uses PUT, and the reply is parsed into ReportPostResponse.
     */
    public JacksonRequest<ReportPostBody, ReportPostResponse> getReportPostRequest(ReportPostBody body, Response.Listener<ReportPostResponse> onSuccess, ErrorListener onError){
        RequestBuilder<ReportPostBody, ReportPostResponse> builder = RequestBuilder.getBuilder();

        String url = endPointUrls.getReportPostUrl();
        // The report travels in the request body, not the URL.
        return builder.url(url)
                .method(Request.Method.PUT)
                .onError(onError)
                .body(body)
                .onResponse(onSuccess)
                .responseClass(ReportPostResponse.class)
                .build();
    }

    /**
     * Uses the getUpdatePoinstUrl name as it stands; apart from the URL and types, this is built
     * like the report request.
     */
    public JacksonRequest<UpdatePointsBody, UpdatePointsResponse> getUpdatePointsRequest(UpdatePointsBody body, Response.Listener<UpdatePointsResponse> onSuccess, ErrorListener onError){
        RequestBuilder<UpdatePointsBody, UpdatePointsResponse> builder = RequestBuilder.getBuilder();

        String url = endPointUrls.getUpdatePoinstUrl();
        // The points update is sent as the body.
        return builder.url(url)
                .method(Request.Method.PUT)
                .onError(onError)
                .body(body)
                .onResponse(onSuccess)
                .responseClass(UpdatePointsResponse.class)
                .build();
    }

    /**
     * The UserPostsQuery only shapes the URL; the request carries no body.
     */
    public JacksonRequest<?, PostsResponse> getUserPostsRequest(UserPostsQuery query, Response.Listener<PostsResponse> onSuccess, ErrorListener onError){
        RequestBuilder<?, PostsResponse> builder = RequestBuilder.getBuilder();

        String url = endPointUrls.getUserPostsUrl(query);
        return builder.url(url)
                .method(Request.Method.GET)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(PostsResponse.class)
                .build();
    }

    /**
     * The only POST in this class; the server reply is parsed into AddPostResponse.
     */
    public JacksonRequest<AddPostBody, AddPostResponse> getAddPostRequest(AddPostBody body, Response.Listener<AddPostResponse> onSuccess, ErrorListener onError){
        RequestBuilder<AddPostBody, AddPostResponse> builder = RequestBuilder.getBuilder();

        String url = endPointUrls.getAddPostUrl();
        // The new post is sent as the body.
        return builder.url(url)
                .method(Request.Method.POST)
                .body(body)
                .onError(onError)
                .onResponse(onSuccess)
                .responseClass(AddPostResponse.class)
                .build();
    }

    /**
     * Sends the file as a multipart part named "image" and hands the reply to onSuccess as a
     * String.
     */
    public MultipartRequest<String> getUploadTempImageRequest(File image, Response.Listener<String> onSuccess, ErrorListener onError){
        String url = endPointUrls.getUploadTempImageUrl();
        return new MultipartRequest<String>(url, onError, onSuccess, String.class, image, "image");
    }
}
