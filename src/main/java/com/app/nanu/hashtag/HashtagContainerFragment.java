package com.app.nanu.hashtag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.nanu.R;
import com.app.nanu.postdetails.UpdatePost;

import roboguice.fragment.RoboFragment;

/**
 * Hosts the main hashtag list and the per-hashtag screen in one child container. A null hashtag
 * means go back.
 */
public class HashtagContainerFragment extends RoboFragment implements OnHashtagClick, UpdatePost {

    private Fragment fragment;

    public HashtagContainerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_empty_child, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragments outlive this view (the pager detaches and attaches the page, the
        // activity is re-created), so the one shown is kept; the screen gets its listener back.
        FragmentManager fragmentManager = this.getChildFragmentManager();
        fragment = fragmentManager.findFragmentById(R.id.fragment_empty);
        if (fragment instanceof HashtagScreenFragment) {
            ((HashtagScreenFragment) fragment).setItemListener(this);
        }
        if (fragment != null) {
            return;
        }
        // The first time, a main fragment goes into the container without being added to the
        // back stack, so the main list is the root that back returns to.
        fragment = new HashtagMainFragment();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_empty, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onHashtagClick(String hashtag) {

        // Null is the back signal sent by HashtagScreenFragment.
        if (hashtag == null) {
            getChildFragmentManager().popBackStackImmediate();
        } else {
            fragment = HashtagScreenFragment.newInstance(hashtag, this);
            FragmentManager fragmentManager = this.getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The screen is added to the back stack so popping it returns to the main list.
            // commitAllowingStateLoss lets the commit run even after the state has been saved.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right_nofade,
                    R.anim.slide_out_left_nofade, R.anim.slide_in_left_nofade, R.anim.slide_out_right_nofade);
            fragmentTransaction.replace(R.id.fragment_empty, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Returns false when nothing is on the child back stack, which leaves back handling to the
     * caller.
     */
    public boolean backPressed() {
        return getChildFragmentManager().popBackStackImmediate();
    }

    @Override
    public void updatePost(String postId, int commentCount, int points, int myVote) {
        // The child shown now gets the update. If it does not implement UpdatePost, the cast
        // exception is caught and only printed.
        try {
            ((UpdatePost) getChildFragmentManager().findFragmentById(R.id.fragment_empty)).updatePost(postId, commentCount, points, myVote);
        } catch (Exception e) {
            System.out.println("Fragment not implementing updatePost");
        }
    }
}
