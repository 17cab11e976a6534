/*
 * Names a list of CommentResponse as one concrete Class for responseClass.
 */
package com.app.nanu.communication.services.comments.response;

import java.util.ArrayList;

public class CommentsResponse extends ArrayList<CommentResponse>
{
	public CommentsResponse()
	{
		super();
	}
}
