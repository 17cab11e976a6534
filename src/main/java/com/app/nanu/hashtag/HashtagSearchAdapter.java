package com.app.nanu.hashtag;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.nanu.R;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.services.hastags.HashtagEndpoint;
import com.app.nanu.communication.services.hastags.query.HashtagsQuery;
import com.app.nanu.communication.services.hastags.response.HashtagsResponse;
import com.app.nanu.utils.DefaultErrorDialogListener;
import com.google.inject.Inject;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import roboguice.activity.RoboActionBarActivity;

public class HashtagSearchAdapter extends RecyclerView.Adapter<HashtagSearchAdapter.HashtagViewHolder> implements StickyRecyclerHeadersAdapter<HashtagSearchAdapter.HeaderViewHolder>, Response.Listener<HashtagsResponse> {

    @Inject
    private HashtagEndpoint hashtagEndpoint;
    private HashtagsResponse hashtagsResponse = new HashtagsResponse();
    private HashtagsResponse allHashtagsResponse = new HashtagsResponse();

    @Inject
    private RequestManager requestManager;

    @Inject
    private Activity activity;

    private OnHashtagClick onHashtagClick;

    public void searchFor(String name) {
        HashtagsQuery hashtagsQuery =
                new HashtagsQuery(name);

        JacksonRequest<?, HashtagsResponse> getHashtagsRequest =
                hashtagEndpoint.getGetHashtagsRequest(hashtagsQuery, this, new DefaultErrorDialogListener(((RoboActionBarActivity) activity).getSupportFragmentManager(), null));

        requestManager.execute(getHashtagsRequest);
    }

    @Override
    public HashtagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hashtag_item, parent, false);
        return new HashtagViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HashtagViewHolder holder, final int position) {
        String hashtag = hashtagsResponse.get(position);
        holder.textView.setText(hashtag);
        if(hashtag.equals(activity.getResources().getString(R.string.show_more))) {
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadThreeHashtags();
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHashtagClick.onHashtagClick(hashtagsResponse.get(position));
                }
            });
        }
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hashtag_header_item, viewGroup, false);
        return new HeaderViewHolder(v);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int position) {
        viewHolder.textView.setText(R.string.did_you_mean);
    }

    @Override
    public int getItemCount() {
        return hashtagsResponse.size();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    public static class HashtagViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public HashtagViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    @Override
    public void onResponse(HashtagsResponse hashtagsResponse) {
        allHashtagsResponse = hashtagsResponse;
        this.hashtagsResponse.clear();
        loadThreeHashtags();
        notifyDataSetChanged();
    }

    private void loadThreeHashtags() {
        if(hashtagsResponse.size() > 0 && hashtagsResponse.get(hashtagsResponse.size() - 1).equals(activity.getResources().getString(R.string.show_more))) {
            hashtagsResponse.remove(hashtagsResponse.size() - 1);
        }
        for (int i = 0; i < 3; i++) {
            if (allHashtagsResponse.size() == 0){
                return;
            }
            hashtagsResponse.add(allHashtagsResponse.get(0));
            allHashtagsResponse.remove(0);
        }
        if(hashtagsResponse.size() > 0 && allHashtagsResponse.size() > 0) {
            hashtagsResponse.add(activity.getResources().getString(R.string.show_more));
        }
    }

    public void setOnHashtagClick(OnHashtagClick onHashtagClick) {
        this.onHashtagClick = onHashtagClick;
    }
}
