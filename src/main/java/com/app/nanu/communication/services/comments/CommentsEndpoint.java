/*
 * Builds, without sending, the two Volley requests for comments: a GET that lists comments and a
 * POST that adds one. Each method gets its URL from the injected EndPointUrls, fills a new
 * RequestBuilder and returns the built JacksonRequest. The caller decides when to execute it and
 * gets the result through the given listeners.
 */
package com.app.nanu.communication.services.comments;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.app.nanu.communication.EndPointUrls;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.builder.RequestBuilder;
import com.app.nanu.communication.services.comments.body.AddCommentBody;
import com.app.nanu.communication.services.comments.query.CommentPostQuery;
import com.app.nanu.communication.services.comments.response.CommentResponse;
import com.app.nanu.communication.services.comments.response.CommentsResponse;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class CommentsEndpoint
{
	@Inject
	private EndPointUrls endPointUrls;

	/**
	 * Request for listing comments
	 */
	public JacksonRequest<Object, CommentsResponse> getPostCommentsRequest(CommentPostQuery query, Response.Listener<CommentsResponse> listener, ErrorListener errorListener)
	{
		final RequestBuilder<Object, CommentsResponse> builder = RequestBuilder.getBuilder();
		final String url = endPointUrls.getPostCommentsUrl(query);
		// No body is set, so the Object body stays null; the query goes only into the URL, and the
		// reply parses as a CommentsResponse list.
		return builder.url(url).method(Method.GET).onError(errorListener).onResponse(listener).responseClass(CommentsResponse.class).build();
	}

	/**
	 * Request for adding comment
	 */
	public JacksonRequest<AddCommentBody, CommentResponse> getAddCommentRequest(AddCommentBody body, Response.Listener<CommentResponse> listener,
			ErrorListener errorListener)
	{
		final RequestBuilder<AddCommentBody, CommentResponse> builder = RequestBuilder.getBuilder();
		final String url = endPointUrls.getAddCommentUrl();
		// The URL takes no query; the AddCommentBody travels as the POST body, and the reply is a
		// single CommentResponse.
		return builder.url(url).method(Method.POST).body(body).onError(errorListener).onResponse(listener).responseClass(CommentResponse.class).build();
	}
}
