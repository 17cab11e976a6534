package com.app.nanu.tabview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.nanu.R;
import com.app.nanu.postdetails.UpdatePost;

import roboguice.fragment.RoboFragment;

/**
 * The posts page: one child container showing the newest, nearby or trending list, switched by
 * the lists' own radio buttons.
 */
public class InitialScreenFragment extends RoboFragment implements NavigationSwitcher, UpdatePost {

    private Fragment fragment;

    public static InitialScreenFragment newInstance(int position) {
        return PostsListFragment.newInstance(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_child, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragment = getChildFragmentManager().findFragmentById(R.id.fragment_empty);
        if (fragment == null) {
            moveTo(NavigationTab.NEWEST);
        }
    }

    @Override
    public void moveTo(NavigationTab navigationTab) {
        switch (navigationTab) {
            case NEARBY:
                fragment = new NearbyPostsFragment();
                break;
            case TRENDING:
                fragment = new TrendingPostsFragment();
                break;
            default:
                fragment = new NewestPostsFragment();
        }
        Bundle args = new Bundle();
        args.putSerializable(PostsListFragment.TAB, navigationTab);
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_empty, fragment).commit();
    }

    @Override
    public void updatePost(String postId, int comments, int points, int myVote) {
        ((UpdatePost) fragment).updatePost(postId, comments, points, myVote);
    }
}
