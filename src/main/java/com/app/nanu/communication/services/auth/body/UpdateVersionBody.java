/*
 * Holds the version string sent as the PUT body of the version update and read back from its
 * reply.
 */
package com.app.nanu.communication.services.auth.body;

public class UpdateVersionBody 
{
	private String version;

	public UpdateVersionBody(String version)
	{
		super();
		this.version = version;
	}
	
	public UpdateVersionBody()
	{
		
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}
	
	
}
