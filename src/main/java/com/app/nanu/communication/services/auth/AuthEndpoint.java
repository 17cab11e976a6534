/*
 * Builds, but does not send, the Volley requests for the auth service: a token refresh and three
 * profile updates. Each method takes a fresh RequestBuilder, asks the injected EndPointUrls for
 * the address, and sets the method, listeners and response class. It returns the built
 * JacksonRequest for the caller to execute. forceTokenInUrl is never set here, so every request
 * leaves it false.
 */
package com.app.nanu.communication.services.auth;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.app.nanu.communication.EndPointUrls;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.builder.RequestBuilder;
import com.app.nanu.communication.response.EmptyResponse;
import com.app.nanu.communication.services.auth.body.UpdateLanguageBody;
import com.app.nanu.communication.services.auth.body.UpdateLocationBody;
import com.app.nanu.communication.services.auth.body.UpdateVersionBody;
import com.app.nanu.communication.services.auth.query.RefreshTokenQuery;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class AuthEndpoint
{
	@Inject
	private EndPointUrls endPointUrls;

	/**
	 * Request for refreshing token
	 */
	public JacksonRequest<?, EmptyResponse> getRefreshTokenRequest(final RefreshTokenQuery query, Response.Listener<EmptyResponse> listener, ErrorListener errorListener)
	{
		// The request-body type is a wildcard because a GET carries no body; body() is never
		// called, so the body reaches JacksonRequest as null.
		final RequestBuilder<?, EmptyResponse> builder = RequestBuilder.getBuilder();
		// The query only shapes the URL; TokenServiceImpl passes a query with a null old token and
		// null listeners.
		final String url = endPointUrls.getGetTokenUrl(query);
		return builder.url(url).method(Method.GET).onError(errorListener).onResponse(listener).responseClass(EmptyResponse.class).build();
	}
	
	public JacksonRequest<UpdateLocationBody, UpdateLocationBody> getUpdateLocationRequest(final UpdateLocationBody body, 
			Response.Listener<UpdateLocationBody> listener, ErrorListener errorListener)
	{
		final RequestBuilder<UpdateLocationBody, UpdateLocationBody> builder = RequestBuilder.getBuilder();
		final String url = endPointUrls.getUpdateLocationUrl();
		// Sent as PUT with the body as given; the reply is read back into the same body type for
		// the listener.
		return builder.url(url).body(body).method(Method.PUT).onError(errorListener).onResponse(listener).responseClass(UpdateLocationBody.class).build();
	}
	
	public JacksonRequest<UpdateVersionBody, UpdateVersionBody> getUpdateVersionRequest(final UpdateVersionBody body, 
			Response.Listener<UpdateVersionBody> listener, ErrorListener errorListener)
	{
		final RequestBuilder<UpdateVersionBody, UpdateVersionBody> builder = RequestBuilder.getBuilder();
		final String url = endPointUrls.getUpdateVersionUrl();
		// Same PUT pattern as the location update, with the version body also used as the response
		// type.
		return builder.url(url).body(body).method(Method.PUT).onError(errorListener).onResponse(listener).responseClass(UpdateVersionBody.class).build();
	}
	
	public JacksonRequest<UpdateLanguageBody, UpdateLanguageBody> getUpdateLanguageRequest(final UpdateLanguageBody body, 
			Response.Listener<UpdateLanguageBody> listener, ErrorListener errorListener)
	{
		final RequestBuilder<UpdateLanguageBody, UpdateLanguageBody> builder = RequestBuilder.getBuilder();
		final String url = endPointUrls.getUpdateLanguageUrl();
		return builder.url(url).body(body).method(Method.PUT).onError(errorListener).onResponse(listener).responseClass(UpdateLanguageBody.class).build();
	}
	
}
