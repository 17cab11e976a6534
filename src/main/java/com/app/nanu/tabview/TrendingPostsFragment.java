/*
 * Loads popular posts page by page after the given post id, and clears the trending tab's blue dot
 * whenever the list is refreshed.
 */
package com.app.nanu.tabview;

import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.services.posts.query.PostsQuery;
import com.app.nanu.communication.services.posts.response.PostsResponse;

public class TrendingPostsFragment extends PostsListFragment {

    @Override
    public JacksonRequest<?, PostsResponse> getRequest(String lastPostId) {

        PostsQuery postsQuery = new PostsQuery();
        postsQuery.setLastPostId(lastPostId);

        return postsEndpoint.getPopularPostsRequest(postsQuery, this, this);
    }

    @Override
    public void onRefresh() {
        trendingButton.setBlueDot(false);
        super.onRefresh();
    }

}
