package com.app.nanu.tabview;

import com.app.nanu.R;

/**
 * The three lists of the posts page, each with the id of its radio button.
 */
public enum NavigationTab {
    NEWEST(R.id.radioNewest),
    NEARBY(R.id.radioNearby),
    TRENDING(R.id.radioTrending);

    private final int id;

    NavigationTab(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
