/*
 * Loads posts near the last known location, paging by a datetime and page number taken from each
 * response rather than by post id; a refresh resets both and clears the nearby tab's blue dot.
 */
package com.app.nanu.tabview;

import android.location.Location;

import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.services.posts.query.NearestPostsQuery;
import com.app.nanu.communication.services.posts.response.PostsResponse;
import com.app.nanu.utils.CurrentLocationProvider;

import javax.inject.Inject;

public class NearbyPostsFragment extends PostsListFragment {

    @Inject
    private CurrentLocationProvider currentLocationProvider;
    private String lastDatetime;
    private int lastPage;

    @Override
    public JacksonRequest<?, PostsResponse> getRequest(String lastPostId) {
        Location location = currentLocationProvider.getLastKnownLocation();
        NearestPostsQuery postsQuery = new NearestPostsQuery(location);
        postsQuery.setDatetime(lastDatetime);
        postsQuery.setPage(lastPage);

        return postsEndpoint.getNearestPostsRequest(postsQuery, this, this);
    }

    @Override
    public void onResponse(PostsResponse response) {
        super.onResponse(response);
        lastDatetime = response.getDatetime();
        // The next request asks for the page after the one received: after page 2 it asks for page
        // 3, with the datetime the server returned.
        lastPage = response.getPage() + 1;
    }

    @Override
    public void onRefresh() {
        nearbyButton.setBlueDot(false);

        // Reset before the request so the refresh starts from page 0 with no datetime.
        lastDatetime = null;
        lastPage = 0;
        super.onRefresh();

    }
}
