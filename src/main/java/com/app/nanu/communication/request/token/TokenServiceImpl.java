package com.app.nanu.communication.request.token;

import android.text.TextUtils;

import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.response.EmptyResponse;
import com.app.nanu.communication.services.auth.AuthEndpoint;
import com.app.nanu.communication.services.auth.query.RefreshTokenQuery;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import roboguice.event.EventManager;

/**
 * Singleton, so every caller shares one instance. The token itself lives in AuthorizationHolder.
 */
@Singleton
public class TokenServiceImpl implements TokenService
{
	@Inject
	@Named("GlobalEventManager")
	private EventManager globalEventManager;

	@Inject
	private AuthorizationHolder authorizationHolder;

	@Inject
	private AuthEndpoint authEndpoint;

	@Inject
	private RequestManager requestManager;

	@Override
	public String getToken()
	{
		return authorizationHolder.getApiToken();
	}

	@Override
	public synchronized void handleNewToken(String apiToken)
	{
		// A new token is stored only when none is held. While a valid token exists, later tokens
		// are ignored. The token is saved before the event fires, so the listeners' requests
		// carry it.
		if (!isTokenValid()) // if previous token was not valid
		{
			authorizationHolder.saveApiToken(apiToken);
			globalEventManager.fire(new TokenReceived()); // fire event
		}
	}

	@Override
	public boolean isTokenValid()
	{
		String apiToken = authorizationHolder.getApiToken();
		return !TextUtils.isEmpty(apiToken); // token is valid when it is neither
												// null nor empty
	}

	@Override
	public void releaseToken()
	{
		authorizationHolder.invalidateApiToken();
	}

	@Override
	public void refreshToken()
	{
		// The query carries no old token. Null listeners mean the response and any error are not
		// handled here.
		RefreshTokenQuery query = new RefreshTokenQuery(null);
		JacksonRequest<?, EmptyResponse> request = authEndpoint.getRefreshTokenRequest(query, null, null);
		requestManager.execute(request);
	}
	
	/**
	 * Marker event with no data, fired when a token arrives while none is held.
	 */
	public static class TokenReceived
	{
	}
}
