/*
 * Holds the language string sent as the PUT body of the language update and read back from its
 * reply.
 */
package com.app.nanu.communication.services.auth.body;

public class UpdateLanguageBody 
{
	private String language;

	public UpdateLanguageBody(String language)
	{
		super();
		this.language = language;
	}
	
	public UpdateLanguageBody()
	{
		
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}
}
