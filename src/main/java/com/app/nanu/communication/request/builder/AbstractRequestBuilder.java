/*
 * Collects the settings of one HTTP request through chained setters and hands them to build(),
 * which subclasses implement to create the request. Each setter only stores its argument and
 * returns this, so calls can come in any order and a repeated call overwrites the earlier value.
 * Anything never set stays at its field default: null, 0 or false.
 */
package com.app.nanu.communication.request.builder;

import com.android.volley.Response;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;

public abstract class AbstractRequestBuilder<RequestType extends JacksonRequest<Req, Res>, Req, Res>
{
	/**
	 * If method() is never called, this stays 0, which is Volley's Request.Method.GET.
	 */
	protected int method;
	protected String url;
	protected Req body;
	protected ErrorListener errorListener;
	protected Response.Listener listener;
	protected Class<Res> responseClass;
	protected boolean forceTokenInUrl;

	protected AbstractRequestBuilder()
	{
	}

	public AbstractRequestBuilder<RequestType, Req, Res> url(final String url)
	{
		this.url = url;
		return this;
	}

	public AbstractRequestBuilder<RequestType, Req, Res> method(final int method)
	{
		this.method = method;
		return this;
	}

	public AbstractRequestBuilder<RequestType, Req, Res> body(final Req body)
	{
		this.body = body;
		return this;
	}

	public AbstractRequestBuilder<RequestType, Req, Res> onError(final ErrorListener errorListener)
	{
		this.errorListener = errorListener;
		return this;
	}

	public AbstractRequestBuilder<RequestType, Req, Res> onResponse(final Response.Listener<Res> listener)
	{
		this.listener = listener;
		return this;
	}

	public AbstractRequestBuilder<RequestType, Req, Res> responseClass(final Class<Res> responseClass)
	{
		this.responseClass = responseClass;
		return this;
	}

	public AbstractRequestBuilder<RequestType, Req, Res> forceTokenInUrl(final boolean forceTokenInUrl)
	{
		this.forceTokenInUrl = forceTokenInUrl;
		return this;
	}

	public abstract RequestType build();
}
