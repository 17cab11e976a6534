/*
 * Supplies the three pages of the main pager (user posts, the posts screen and hashtags) and keeps
 * the fragment last created or restored for each position, so callers can reach the page on
 * screen. updatePost uses that map to pass a post's changed counts and vote to a page that
 * implements UpdatePost.
 */
package com.app.nanu.tabview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.app.nanu.R;
import com.app.nanu.hashtag.HashtagContainerFragment;
import com.app.nanu.postdetails.UpdatePost;
import com.app.nanu.user.UserPostsFragment;

import java.util.HashMap;
import java.util.Map;

public class TabViewAdapter extends FragmentPagerAdapter {

    private static final int USER = 0;
    private static final int POSTS = 1;
    private static final int HASHTAGS = 2;

    /**
     * The page count is the length of this array, and icons is indexed by the same positions.
     */
    private final String[] titles = {"1", "2", "3"};
    private final Integer[] icons = {R.drawable.user_big, R.drawable.squares_big, R.drawable.hashtag_big};

    private final FragmentManager mFragmentManager;
    private Map<Integer, Fragment> currentFragment;

    public TabViewAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
        currentFragment = new HashMap<>(3);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    /**
     * Creates a new fragment on every call and records it under its position, replacing any
     * earlier one.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        switch (position) {
            case USER:
                currentFragment.put(USER, new UserPostsFragment());
                fragment = currentFragment.get(USER);
                break;
            case POSTS:
                currentFragment.put(POSTS, InitialScreenFragment.newInstance(position));
                fragment = currentFragment.get(POSTS);
                break;
            case HASHTAGS:
                currentFragment.put(HASHTAGS, new HashtagContainerFragment());
                fragment = currentFragment.get(HASHTAGS);
                break;
            // Outside positions 0 to 2 the fragment is returned without being recorded.
            default:
                fragment = InitialScreenFragment.newInstance(position);
                break;
        }

        return fragment;
    }

    /**
     * Records the page also when the pager takes it from the fragment manager, as it does after
     * the activity has been re-created, where getItem is not called.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        currentFragment.put(position, fragment);
        return fragment;
    }

    public Integer getIconResource(int currentItem) {
        return icons[currentItem];
    }

    public Fragment getCurrentFragment(int index) {
        // When nothing is recorded for the index, getItem builds and records a new fragment, which
        // this call does not add to the fragment manager.
        return currentFragment.get(index) == null ? getItem(index) : currentFragment.get(index);
    }


    public void updatePost(int currentItem, String postId, int comments, int points, int myVote) {
        // A page that does not implement UpdatePost makes the cast throw; that, or any exception
        // from the update, is printed and swallowed.
        try{
            UpdatePost fragment = (UpdatePost)getCurrentFragment(currentItem);
            fragment.updatePost(postId,comments,points,myVote);
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("No update post implemetation");
        }

    }
}
