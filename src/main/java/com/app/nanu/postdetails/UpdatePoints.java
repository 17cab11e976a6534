/*
 * Callback through which a post holder asks for a vote change.
 */
package com.app.nanu.postdetails;

import com.app.nanu.utils.PostsUtils;

public interface UpdatePoints {

    public void executeUpdatePoints(PostsUtils.Holder holder, int pos, int likes);

}
