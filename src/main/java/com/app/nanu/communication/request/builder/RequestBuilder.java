/*
 * Concrete builder whose build() passes every collected field unchanged to the JacksonRequest
 * constructor.
 */
package com.app.nanu.communication.request.builder;

import com.app.nanu.communication.request.JacksonRequest;

public class RequestBuilder<Req, Res> extends AbstractRequestBuilder<JacksonRequest<Req, Res>, Req, Res>
{
	/**
	 * The type arguments are inferred from the assignment target, so callers write
	 * RequestBuilder.getBuilder() without naming them.
	 */
	public static <RequestType, ResponseType> RequestBuilder<RequestType, ResponseType> getBuilder()
	{
		return new RequestBuilder<RequestType, ResponseType>();
	}

	@Override
	public JacksonRequest<Req, Res> build()
	{
		return new JacksonRequest<>(method, url, body, errorListener, responseClass, listener, forceTokenInUrl);
	}
}
