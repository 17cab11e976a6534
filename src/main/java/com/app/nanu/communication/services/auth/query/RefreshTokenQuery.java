/*
 * Carries an old token for EndPointUrls to build the refresh URL from; TokenServiceImpl passes
 * null, leaving it unset.
 */
package com.app.nanu.communication.services.auth.query;

public class RefreshTokenQuery
{
	private String oldToken;

	public RefreshTokenQuery(String oldToken)
	{
		super();
		this.oldToken = oldToken;
	}

	public RefreshTokenQuery()
	{
	}

	public String getOldToken()
	{
		return oldToken;
	}

	public void setOldToken(String oldToken)
	{
		this.oldToken = oldToken;
	}
}
