package com.app.nanu.communication.response;

/**
 * Used when response data is useless
 */
public class EmptyResponse
{
	/**
	 * Public no-arg constructor and no fields, so Jackson can create it whatever the response
	 * contains.
	 */
	public EmptyResponse()
	{
	}
}
