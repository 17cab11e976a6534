/*
 * Holds the loaded posts for the list and binds each to a row laid out by PostHolder. The fragment
 * feeds it through addData, clear and updatePost and reads getLastItem as its paging cursor. Rows
 * call back into executeUpdatePoints through the UpdatePoints interface, which changes the user's
 * vote locally, sends the change to the server and writes the returned point count into the
 * matching post.
 */
package com.app.nanu.tabview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.app.nanu.MainActivity;
import com.app.nanu.R;
import com.app.nanu.communication.EndPointUrls;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.request.token.TokenServiceImpl;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.services.posts.PostsEndpoint;
import com.app.nanu.communication.services.posts.body.UpdatePointsBody;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.communication.services.posts.response.PostsResponse;
import com.app.nanu.communication.services.posts.response.UpdatePointsResponse;
import com.app.nanu.postdetails.PostDetailsActivity;
import com.app.nanu.postdetails.UpdatePoints;
import com.app.nanu.utils.PostsUtils;
import com.google.inject.Inject;

public class PostsRecyclerViewAdapter extends RecyclerView.Adapter<PostsUtils.Holder> implements UpdatePoints {
    @Inject
    private RequestManager requestManager;

    @Inject
    private PostsEndpoint postsEndpoint;

    @Inject
    private EndPointUrls endPointUrls;

    @Inject
    private TokenServiceImpl tokenService;

    /**
     * The posts in display order; row positions index into it.
     */
    private PostsResponse data;

    private Activity activity;

    @Inject
    public PostsRecyclerViewAdapter(Activity activity) {
        // Starts empty, so the list shows no rows and getLastItem returns null until the first
        // page arrives.
        data = new PostsResponse();
        this.activity = activity;
    }

    @Override
    public PostsUtils.Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.post_item_flat, viewGroup, false);
        // Each holder gets this adapter as its UpdatePoints callback.
        return new PostHolder(v, this);
    }

    @Override
    public void onBindViewHolder(PostsUtils.Holder holder, int i) {
        holder.loadHolder(activity, endPointUrls, i, data.get(i), tokenService.getToken());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A null page is ignored; otherwise its posts are appended after the current ones and every
     * row is redrawn.
     */
    public void addData(PostsResponse data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    private class PostHolder extends PostsUtils.Holder {

        public PostHolder(View itemView, UpdatePoints updatePoints) {
            super(itemView, updatePoints);
        }

        /**
         * Reads the post from the adapter's list at pos rather than from the data argument, both
         * when binding and, for a tap, at the moment of the tap.
         */
        @Override
        public void loadHolder(final Context context, EndPointUrls endPointUrls, final int pos, Post data, String token) {
            PostsUtils.checkImage(imageView, data);
            description.setClickable(false);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be a MainActivity; the details screen returns its result
                    // there under REQUEST_CODE.
                    Intent intent = PostDetailsActivity.getPostIntent(context, container, PostsRecyclerViewAdapter.this.data.get(pos), true);
                    ((MainActivity) context).startActivityForResult(intent, PostDetailsActivity.REQUEST_CODE);
                }
            });
            super.loadHolder(context, endPointUrls, pos, PostsRecyclerViewAdapter.this.data.get(pos), tokenService.getToken());
            // The description is measured at the full screen width with no height limit to find
            // how tall its wrapped text is; the row's minimum height is that plus 80 dp in pixels,
            // so a description 120 px tall gives 120 px plus the pixel value of 80 dp.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            description.measure(widthSpec, heightSpec);
            swipeLayout.setMinimumHeight((int) (description.getMeasuredHeight() + PostsUtils.convertDpToPixel(80,activity)));
        }

    }

    @Override
    public void executeUpdatePoints(final PostsUtils.Holder holder, int pos, int likes) {
        final Post post = data.get(pos);
        // The vote stays within -1..1. From 1, another +1 is dropped; -1 brings it to 0. The local
        // vote changes before the request is sent and changes back if it fails.
        if ((post.getMyVote() + likes) >= -1 && (post.getMyVote() + likes) <= 1) {
            post.setMyVote(post.getMyVote() + likes);

            // The body carries the change, likes, rather than the new vote.
            UpdatePointsBody updatePointsBody = new UpdatePointsBody(post.getId(), likes);
            JacksonRequest<UpdatePointsBody, UpdatePointsResponse> updatePointsRequest = postsEndpoint.getUpdatePointsRequest(updatePointsBody, new Response.Listener<UpdatePointsResponse>() {
                @Override
                public void onResponse(UpdatePointsResponse response) {
                    // The post is found again by id, since its position may have changed while the
                    // request was out.
                    if (PostsRecyclerViewAdapter.this.data != null && PostsRecyclerViewAdapter.this.data.size() > 0) {
                        for (Post p : PostsRecyclerViewAdapter.this.data) {
                            if (p.getId().equals(response.getId())) {
                                p.setPoints(response.getPoints());
                                // The holder is written only while it shows this post; it may
                                // show another by now (recycled, or bound again when a page
                                // answered). The row showing the post is redrawn either way.
                                if (holder.getAdapterPosition() == PostsRecyclerViewAdapter.this.data.indexOf(p)) {
                                    holder.postLikes.setText(""+response.getPoints());
                                    holder.swipeLayout.requestLayout();
                                }
                                notifyItemChanged(PostsRecyclerViewAdapter.this.data.indexOf(p));
                                break;
                            }
                        }
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(ErrorResponse error) {
                    System.out.println("Error");
                    // The server kept the vote as it was.
                    post.setMyVote(post.getMyVote() - likes);
                }
            });

            requestManager.execute(updatePointsRequest);
        }

    }

    public Post getLastItem() {
        // Null when the list is empty, else the post in the last position.
        return data.size() - 1 < 0 ? null : data.get(data.size() - 1);

    }

    /**
     * Only the first post with the id is changed; all rows are redrawn even when none matched.
     */
    public void updatePost(String postId, int comments, int points, int myVote) {
        for(int i=0;i<data.size();i++){
            if(data.get(i).getId().equals(postId)){
                data.get(i).setComments(comments);
                data.get(i).setPoints(points);
                data.get(i).setMyVote(myVote);
                break;
            }
        }
        notifyDataSetChanged();
    }

}
