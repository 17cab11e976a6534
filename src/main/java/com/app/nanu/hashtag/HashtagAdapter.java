/*
 * Backs the sticky-header hashtag list with two lists: groupedHashtags holds the rows on screen,
 * and allHashtags holds server hashtags still waiting to be shown. setAllHashtags refills the pool
 * and moves up to three per group onto the screen. When a group still has more waiting, a
 * show-more row whose text is the show_more string closes that group. Tapping that row swaps it
 * for the next three and re-adds it while any remain. Headers come from each row's type, so rows
 * must stay sorted by type.
 */
package com.app.nanu.hashtag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.communication.services.hastags.response.GroupedHashtagsResponse;
import com.app.nanu.communication.services.hastags.response.HashtagsResponse;
import com.app.nanu.utils.PostsUtils;
import com.google.inject.Inject;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class HashtagAdapter extends RecyclerView.Adapter<HashtagAdapter.HashtagViewHolder> implements StickyRecyclerHeadersAdapter<HashtagAdapter.HeaderViewHolder> {

    private GroupedHashtags groupedHashtags = new GroupedHashtags();
    private GroupedHashtags allHashtags = new GroupedHashtags();
    private OnHashtagClick onHashtagClick;
    private Context context;

    public static class HashtagViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public HashtagViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
        }
    }

    @Inject
    public HashtagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public HashtagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View customView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hashtag_item, parent, false);
        return new HashtagViewHolder(customView);
    }

    /**
     * Moves up to three rows of the type from the pool to the screen, adding nothing once the pool
     * runs dry. The stable sort then places them after the rows already shown in that group.
     */
    private void loadThree(Hashtag.Type type) {
        for (int i = 0; i < 3; i++) {
            Hashtag h = allHashtags.popFirstHashtagWithType(type);
            if (h != null) {
                groupedHashtags.addHashtagWithType(h.getValue(), type);
            }
        }
        groupedHashtags.sort();
    }

    @Override
    public void onBindViewHolder(HashtagViewHolder holder, final int position) {
        String hashtag = groupedHashtags.getHashtags().get(position).getValue();
        final Hashtag.Type type = groupedHashtags.getHashtags().get(position).getType();
        // A show-more row is recognized only by its text matching the show_more string.
        if (hashtag.equals(context.getResources().getString(R.string.show_more))) {
            holder.textView.setText(hashtag);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The show-more row is removed first, so the newly loaded rows land where it
                    // was and the re-added one ends the group again.
                    groupedHashtags.removeElement(position);
                    loadThree(type);
                    // Re-added only while the pool still holds rows of this group.
                    if (allHashtags.getCount(type) > 0) {
                       addShowMore(type);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            // Recent entries are shown as stored; server hashtags get a leading #.
            if (type.equals(Hashtag.Type.RECENT)) {
                holder.textView.setText(hashtag);
            } else {
                holder.textView.setText("#" + hashtag);
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHashtagClick.onHashtagClick(groupedHashtags.getHashtags().get(position).getValue());
                }
            });
        }
    }

    /**
     * Counts are taken before the insert and include any show-more rows already present. With rows
     * sorted RECENT, POPULAR, NEAREST, recent plus popular is the end of the popular group: 2
     * recent and 3 popular put the row at index 5. Adding nearest gives the end of the list. Other
     * types add nothing.
     */
    private void addShowMore(Hashtag.Type type) {
        int recent = groupedHashtags.getCount(Hashtag.Type.RECENT);
        int popular = groupedHashtags.getCount(Hashtag.Type.POPULAR);
        int nearest = groupedHashtags.getCount(Hashtag.Type.NEAREST);
        String showMore = context.getResources().getString(R.string.show_more);
        if (type.equals(Hashtag.Type.POPULAR)) {
            groupedHashtags.addHashtagWithTypeAtPos(showMore, Hashtag.Type.POPULAR, popular + recent);
        } else if (type.equals(Hashtag.Type.NEAREST)) {
            groupedHashtags.addHashtagWithTypeAtPos(showMore, Hashtag.Type.NEAREST, nearest + recent + popular);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // -1 is answered directly instead of indexing the list.
        if (position == -1) {
            return -1;
        }
        // Rows of one type share the ordinal as their id, so they share one header.
        return groupedHashtags.getHashtags().get(position).getType().ordinal();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View customView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hashtag_header_item, viewGroup, false);
        return new HeaderViewHolder(customView);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int position) {
        Hashtag.Type type = groupedHashtags.getHashtags().get(position).getType();
        viewHolder.textView.setVisibility(View.VISIBLE);
        viewHolder.textView.setText(type.getLabel());
    }

    @Override
    public int getItemCount() {
        return groupedHashtags.getHashtags().size();
    }

    /**
     * Sorting after the append moves the new rows into their type's group before the list redraws.
     */
    public void addHashtags(List<String> hashtags, Hashtag.Type type) {
        groupedHashtags.addHashtagsWithType(hashtags, type);
        groupedHashtags.sort();
        this.notifyDataSetChanged();
    }

    /**
     * Matches are collected first and removed together, since removing during the for-each would
     * throw ConcurrentModificationException. No change notification is sent here; callers send it.
     */
    public void removeHashtagsWithType(Hashtag.Type type) {
        List<Hashtag> h = groupedHashtags.getHashtags();
        List<Hashtag> delete = new ArrayList<Hashtag>();

        for (Hashtag hashtag : h) {
            if (hashtag.getType().equals(type)) {
                delete.add(hashtag);
            }
        }

        h.removeAll(delete);
    }


    public void setOnHashtagClick(OnHashtagClick onHashtagClick) {
        this.onHashtagClick = onHashtagClick;
    }

    public GroupedHashtags getAllHashtags() {
        return allHashtags;
    }

    /**
     * Only the server groups are replaced; recent rows on screen stay. Popular's show-more is
     * inserted before nearest's, so the position for nearest's counts it among the popular rows.
     */
    public void setAllHashtags(GroupedHashtagsResponse hashtags) {
        this.removeHashtagsWithType(Hashtag.Type.NEAREST);
        this.removeHashtagsWithType(Hashtag.Type.POPULAR);
        allHashtags.clear();
        List<String> nearest = PostsUtils.removeEmpty(hashtags.getNearest());
        List<String> popular = PostsUtils.removeEmpty(hashtags.getPopular());
        allHashtags.addHashtagsWithType(nearest, Hashtag.Type.NEAREST);
        allHashtags.addHashtagsWithType(popular, Hashtag.Type.POPULAR);
        loadThree(Hashtag.Type.NEAREST);
        loadThree(Hashtag.Type.POPULAR);
        if (allHashtags.getCount(Hashtag.Type.POPULAR) > 0) {
            addShowMore(Hashtag.Type.POPULAR);
        }
        if (allHashtags.getCount(Hashtag.Type.NEAREST) > 0) {
            addShowMore(Hashtag.Type.NEAREST);
        }
        this.notifyDataSetChanged();
    }
}
