/*
 * Shows the posts tagged with one hashtag, with the hashtag as the title and a back button. The
 * parent list fragment pages through posts by calling getRequest with the last loaded post id, and
 * each request asks for the newest posts matching the keyword. Back, by the button or by
 * backPressed, calls the listener with null, which HashtagContainerFragment answers by popping its
 * back stack.
 */
package com.app.nanu.hashtag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.services.hastags.HashtagEndpoint;
import com.app.nanu.communication.services.posts.query.PostsQuery;
import com.app.nanu.communication.services.posts.response.PostsResponse;
import com.app.nanu.tabview.CustomListFragment;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class HashtagScreenFragment extends CustomListFragment {

    private static final String ARG_HASHTAG = "hashtag";

    private OnHashtagClick itemListener;
    private String hashtag;

    @Inject
    private HashtagEndpoint hashtagEndpoint;

    @InjectView(R.id.hashtag_title)
    private TextView hashtagTitle;

    @InjectView(R.id.hashtag_screen_back)
    private ImageView hashtagBack;


    /**
     * The hashtag is kept in the arguments too, so a fragment re-created by the system still has
     * it; the listener is then the container this screen is a child of.
     */
    public static HashtagScreenFragment newInstance(String hashtag, OnHashtagClick itemListener) {

        HashtagScreenFragment f = new HashtagScreenFragment();
        f.setItemListener(itemListener);
        f.setHashtag(hashtag);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Reading from the arguments rather than the field covers re-created instances whose
        // fields are empty; the cast requires the parent fragment to implement OnHashtagClick.
        hashtag = getArguments().getString(ARG_HASHTAG);
        if (itemListener == null) {
            itemListener = (OnHashtagClick) getParentFragment();
        }
        return inflater.inflate(R.layout.hashtag_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hashtagTitle.setText(hashtag);

        hashtagBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onHashtagClick(null);
            }
        });

    }

    @Override
    public JacksonRequest<?, PostsResponse> getRequest(String lastPostId) {
        PostsQuery postsQuery = new PostsQuery();
        postsQuery.setLastPostId(lastPostId);
        postsQuery.setKeyword(hashtag);
        return postsEndpoint.getNewestPostsRequest(postsQuery, this, this);
    }

    /**
     * Works like the back button: null asks the listener to go back.
     */
    public void backPressed() {
        itemListener.onHashtagClick(null);
    }

    public void setItemListener(OnHashtagClick itemListener) {
        this.itemListener = itemListener;
    }


    /**
     * Replaces the whole arguments bundle; call it before the fragment is attached, as
     * setArguments requires.
     */
    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
        Bundle arguments = new Bundle();
        arguments.putString(ARG_HASHTAG, hashtag);
        setArguments(arguments);
    }
}
