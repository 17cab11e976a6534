/*
 * Callback that receives the parsed server error body when a request fails.
 */
package com.app.nanu.communication.request;

import com.app.nanu.communication.response.ErrorResponse;

public interface ErrorListener {
	public void onErrorResponse(ErrorResponse error);
}
