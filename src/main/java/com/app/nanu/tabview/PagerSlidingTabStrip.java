/*
 * Builds one ImageView per adapter page, each with an equal share of the row, and keeps the marked
 * tab in step with the pager. setViewPager needs the pager's adapter to be set already and to be a
 * TabViewAdapter, because the icons and descriptions come from it. A tap moves the pager, and the
 * pager's page-change listener then calls select to mark the new tab.
 */
package com.app.nanu.tabview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The main screen's row of tabs: one icon per page of the pager; a tap shows that page and the
 * tab of the page shown is marked.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager pager) {
        TabViewAdapter adapter = (TabViewAdapter) pager.getAdapter();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            ImageView tab = new ImageView(getContext());
            tab.setImageResource(adapter.getIconResource(i));
            tab.setContentDescription(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly, so three pages give each tab a third of
            // the width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the starting tab here, because onPageSelected only fires on later page changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }
}
