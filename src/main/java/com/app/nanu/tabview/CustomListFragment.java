/*
 * Shows a paged list of posts in a RecyclerView and leaves the choice of server request to
 * subclasses through getRequest, whose responses come back to onResponse or onErrorResponse here.
 * The first page loads when the view is created, later pages load as the list nears its end, and a
 * swipe or the tab becoming visible reloads from the top. onResponse tells these cases apart by
 * the refresh state: while refreshing it empties the adapter before adding, otherwise it appends.
 * Scrolling also slides the navigation bar out of view and back, and the plus button opens the
 * screen for a new post.
 */
package com.app.nanu.tabview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.app.nanu.R;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.services.posts.PostsEndpoint;
import com.app.nanu.communication.services.posts.response.PostsResponse;
import com.app.nanu.customviews.SwipeToRefreshLayout;
import com.app.nanu.dialogs.FirstPostDialog;
import com.app.nanu.post.add.AddPostActivity;
import com.app.nanu.postdetails.UpdatePost;
import com.app.nanu.user.settings.SettingsSharedPreferences;
import com.app.nanu.utils.AddPostPropagationService;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.inject.Inject;

import roboguice.event.Observes;
import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public abstract class CustomListFragment extends RoboFragment implements ObservableScrollViewCallbacks,
        SwipeToRefreshLayout.OnRefreshListener, ErrorListener, Response.Listener<PostsResponse>, UpdatePost {

    /**
     * How close to the end of the list the view may get before the next page is asked for: with 20
     * posts, 5 visible and the first visible at 12, 12 + 5 = 17 reaches 20 - 3 and a request goes
     * out.
     */
    public static final int POSTS_FROM_BOTTOM_TO_LOAD_MORE = 3;

    @InjectView(R.id.navigation_bar)
    private LinearLayout navigationBar;

    @InjectView(R.id.recyclerView)
    private ObservableRecyclerView mRecyclerView;

    @Inject
    private RequestManager requestManager;

    private Activity activity;

    @InjectView(R.id.swipe_to_refresh)
    private SwipeToRefreshLayout swipeToRefreshLayout;

    @InjectView(R.id.buttonPlus)
    private View plusButton;

    @Inject
    private SettingsSharedPreferences settingsSharedPreferences;

    @Inject
    private PostsRecyclerViewAdapter postsRecyclerViewAdapter;

    @Inject
    protected PostsEndpoint postsEndpoint;

    private int pastVisiblesItems, visibleItemCount, totalItemCount;

    private boolean isLoading = false;

    private int lastScroll;

    private LinearLayoutManager mLayoutManager;

    private PostsResponse data;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setAdapter(postsRecyclerViewAdapter);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setY(navigationBar.getHeight());
        mRecyclerView.setScrollViewCallbacks(this);
        swipeToRefreshLayout.setOnRefreshListener(this);

        // If the adapter already holds posts when the view is created, loading continues after the
        // last of them instead of starting again at the first page.
        if (postsRecyclerViewAdapter.getLastItem() != null) {
            requestManager.execute(getRequest(postsRecyclerViewAdapter.getLastItem().getId()));
        } else {
            requestManager.execute(getRequest(null));
        }

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // isLoading keeps one scroll-triggered request in flight at a time; onResponse
                // and onErrorResponse clear it.
                if (!isLoading && (visibleItemCount + pastVisiblesItems) >= totalItemCount - POSTS_FROM_BOTTOM_TO_LOAD_MORE) {
                    isLoading = true;

                    // With an empty adapter the id stays an empty string here, whereas the first
                    // load and refresh requests pass null.
                    String lastPostId = "";
                    if (postsRecyclerViewAdapter.getLastItem() != null) {
                        lastPostId = postsRecyclerViewAdapter.getLastItem().getId();
                    }

                    JacksonRequest<?, PostsResponse> request = getRequest(lastPostId);
                    requestManager.execute(request);
                }
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plusClicked();
            }
        });

    }

    public void clearAdapter() {
        if(postsRecyclerViewAdapter != null){
            postsRecyclerViewAdapter.clear();
        }
    }

    /**
     * On the first use a dialog is shown instead; its button clears the flag, saves the settings
     * and calls this method again, which then takes the second branch and opens AddPostActivity.
     */
    private void plusClicked() {
        if (settingsSharedPreferences.getSettings().isFirstTime()) {
            FirstPostDialog firstPostDialog = FirstPostDialog.newInstance(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingsSharedPreferences.getSettings().setFirstTime(false);
                    settingsSharedPreferences.saveSettings(settingsSharedPreferences.getSettings());
                    plusClicked();
                }
            });
            firstPostDialog.show(getFragmentManager(), "first_post");
        } else {
            Intent intent = new Intent(getActivity(), AddPostActivity.class);
            // Started from the activity, so the result arrives at the activity's onActivityResult
            // rather than at this fragment.
            getActivity().startActivityForResult(intent, 131);
        }
    }


    /**
     * The bar's y runs from minus its height (fully hidden) to 0 (fully shown). dif is positive
     * when the list scrolls back toward the top, pulling the bar down, and negative when it
     * scrolls further, pushing it up; either way the target is clamped to that range, and an
     * unchanged scroll keeps the current y.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int targetY = 0;

        // Before layout the height is 0, so nothing moves and lastScroll is not updated either.
        if (navigationBar.getHeight() > 0) {
            int dif = lastScroll - scrollY;

            if (lastScroll > scrollY && navigationBar.getY() < 0) {
                if (navigationBar.getY() + dif > 0) {
                    targetY = 0;
                } else {
                    targetY = (int) navigationBar.getY() + dif;
                }
            } else if (lastScroll < scrollY && navigationBar.getY() > -navigationBar.getHeight()) {
                if (navigationBar.getY() + dif <= -navigationBar.getHeight()) {
                    targetY = -navigationBar.getHeight();
                } else {
                    targetY = (int) navigationBar.getY() + dif;
                }
            } else {
                targetY = (int) navigationBar.getY();
            }
            // The bar moves halfway to its target on each event. With height 100, y -100,
            // lastScroll 500 and scrollY 460: dif is 40, the target is -60, the new y is -80, and
            // the list's top padding becomes 100 - 80 = 20, matching the visible part of the bar.
            navigationBar.setY((navigationBar.getY() + targetY) / 2);
            mRecyclerView.setPadding(0, (int) (navigationBar.getHeight() + navigationBar.getY()), 0, 0);
            lastScroll = scrollY;
        }
    }

    @Override
    public void onDownMotionEvent() {
        System.out.println("Down");
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        System.out.println("Canceled");
    }

    @Override
    public void onRefresh() {

        // A refresh always asks for the first page; the old posts are dropped in onResponse only
        // if the layout still reports refreshing when the answer arrives.
        JacksonRequest<?, PostsResponse> request = getRequest(null);
        requestManager.execute(request);
    }

    @Override
    public void onErrorResponse(ErrorResponse error) {
        swipeToRefreshLayout.stopRefreshing();
        // A failed page is asked for again on the next scroll.
        isLoading = false;
    }

    @Override
    public void onResponse(PostsResponse response) {
        // Clearing only while a refresh is in progress makes a refresh replace the list, while the
        // first load and pages from scrolling are appended.
        if (swipeToRefreshLayout.isRefreshing()) {
            postsRecyclerViewAdapter.clear();
        }
        swipeToRefreshLayout.stopRefreshing();

        postsRecyclerViewAdapter.addData(response);

        isLoading = false;
    }

    /**
     * Builds the request for one page; lastPostId is null for the first page and the last shown
     * post's id after that, though a subclass may page by other means. The request must report to
     * this fragment so results reach onResponse and onErrorResponse.
     */
    public abstract JacksonRequest<?, PostsResponse> getRequest(String lastPostId);

    /**
     * Asks for the first page without touching the refresh state, so its posts are appended unless
     * a refresh is under way.
     */
    public void loadPosts(){
        JacksonRequest<?, PostsResponse> request = getRequest(null);
        requestManager.execute(request);
    }

    @Override
    public void updatePost(String postId, int comments, int points, int myVote) {
        postsRecyclerViewAdapter.updatePost(postId,comments,points,myVote);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The isRefreshing check keeps a second refresh from starting when the tab becomes visible
        // again during one. The hint can arrive before the view exists, whose creation loads the
        // first page anyway.
        if (isVisibleToUser && isVisible() && !swipeToRefreshLayout.isRefreshing()) {
            swipeToRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    public void onNewPostAdded(@Observes AddPostPropagationService.OnNewPost event) {
        swipeToRefreshLayout.startRefreshing();
    }
}
