/*
 * Builds, without sending, two GET requests against the hashtag service, one for a flat list and
 * one for grouped hashtags. Both methods follow the same steps: a fresh RequestBuilder, a URL
 * built by the injected EndPointUrls from the query, the caller's listeners and the expected
 * response class.
 */
package com.app.nanu.communication.services.hastags;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.app.nanu.communication.EndPointUrls;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.builder.RequestBuilder;
import com.app.nanu.communication.services.hastags.query.GroupedHashtagsQuery;
import com.app.nanu.communication.services.hastags.query.HashtagsQuery;
import com.app.nanu.communication.services.hastags.response.GroupedHashtagsResponse;
import com.app.nanu.communication.services.hastags.response.HashtagsResponse;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class HashtagEndpoint
{
	@Inject
	private EndPointUrls endPointUrls;

	/**
	 * Gets the list of hashtags
	 */
	public JacksonRequest<?, HashtagsResponse> getGetHashtagsRequest(HashtagsQuery query, Response.Listener<HashtagsResponse> listener,
			ErrorListener errorListener)
	{
		// The body type is a wildcard because no body is set; the query only shapes the URL.
		final RequestBuilder<?, HashtagsResponse> builder = RequestBuilder.getBuilder();
		final String url = endPointUrls.getGetHashtagsUrl(query);
		return builder.url(url).method(Method.GET).onError(errorListener).onResponse(listener).responseClass(HashtagsResponse.class).build();
	}

	/**
	 * Gets the grouped hashtags
	 */
	public JacksonRequest<?, GroupedHashtagsResponse> getGroupedHashtagsRequest(GroupedHashtagsQuery query, Response.Listener<GroupedHashtagsResponse> listener,
			ErrorListener errorListener)
	{
		final RequestBuilder<?, GroupedHashtagsResponse> builder = RequestBuilder.getBuilder();
		final String url = endPointUrls.getGroupedHashtagsUrl(query);
		// Differs from the flat list only in its URL and in parsing the reply as
		// GroupedHashtagsResponse.
		return builder.url(url).method(Method.GET).onError(errorListener).onResponse(listener).responseClass(GroupedHashtagsResponse.class).build();
	}
}
