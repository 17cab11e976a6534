package com.app.nanu.communication.request.token;

/**
 * Everything related with token management
 * 
 */
public interface TokenService
{
	String getToken();

	boolean isTokenValid();

	/**
	 * Offers a token; the implementation decides whether to keep it.
	 */
	void handleNewToken(String newToken);

	void releaseToken();

	void refreshToken();
}
