/*
 * Carries one position as latitude and longitude, built with both values for sending, or empty for
 * mapping.
 */
package com.app.nanu.communication.services.auth.body;

public class UpdateLocationBody
{
	private double latitude;

	private double longitude;

	/**
	 * Unlike the boxed queries, these fields are primitives, so an instance made with the empty
	 * constructor holds 0.0, 0.0.
	 */
	public UpdateLocationBody(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * No-arg constructor lets Jackson build this class when parsing the reply.
	 */
	public UpdateLocationBody()
	{
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}
}
