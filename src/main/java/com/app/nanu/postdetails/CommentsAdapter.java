/*
 * Shows a post as a header row followed by one row per comment in a RecyclerView, and handles the
 * vote, report and share actions on that header. The Post given through setPost is read whenever a
 * row is bound. executeUpdatePoints changes that Post in place: it sets the user's vote at once,
 * sends the change through the injected request manager, then writes the server's point total into
 * the header. Comments arrive through addAll, add and addToFront, and each of these redraws the
 * whole list. Header rows are built with this adapter as their vote callback. Each comment row
 * gets the current user's token so it can hide the chat button on that user's own comments.
 */
package com.app.nanu.postdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.nanu.R;
import com.app.nanu.chat.ChatActivity;
import com.app.nanu.communication.EndPointUrls;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.request.token.TokenServiceImpl;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.services.comments.response.CommentResponse;
import com.app.nanu.communication.services.comments.response.CommentsResponse;
import com.app.nanu.communication.services.posts.PostsEndpoint;
import com.app.nanu.communication.services.posts.body.UpdatePointsBody;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.communication.services.posts.response.UpdatePointsResponse;
import com.app.nanu.dialogs.ErrorFragmentDialog;
import com.app.nanu.dialogs.ReportPostDialogFragment;
import com.app.nanu.dialogs.ShareDialog;
import com.app.nanu.utils.BitmapUtils;
import com.app.nanu.utils.PostsUtils;
import com.google.inject.Inject;

import java.io.File;

import roboguice.activity.RoboActionBarActivity;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements UpdatePoints {

    public static final String SHARE_URL = "http://www.appshare.example";
    /**
     * View type for adapter position 0, which always holds the post header; every later position
     * is a comment row of TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    @Inject
    private RequestManager requestManager;

    @Inject
    private TokenServiceImpl tokenService;

    /**
     * Comments in display order; adapter position n reads index n - 1 because the header takes
     * position 0.
     */
    private CommentsResponse commentsResponse;

    /**
     * The same instance the activity passes to setPost, so votes applied here are seen by the
     * activity when it builds its result. It must be set before the first bind, because both
     * holders dereference it.
     */
    private Post post;

    /**
     * Context for comment rows and the host whose fragment manager shows the report and share
     * dialogs.
     */
    private Activity activity;

    @Inject
    private PostsEndpoint postsEndpoint;

    @Inject
    private EndPointUrls endPointUrls;

    @Inject
    public CommentsAdapter(Activity activity) {
        this.activity = activity;
        commentsResponse = new CommentsResponse();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        if (i == TYPE_HEADER) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.post_details_header, viewGroup, false);
            // Passing this adapter as the UpdatePoints callback sends the header's vote actions to
            // executeUpdatePoints.
            holder = new PostDetailsHolder(itemView,this);
        } else if (i == TYPE_ITEM) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comments_list_item, viewGroup, false);
            holder = new CommentHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentHolder) {
            CommentHolder cHolder = (CommentHolder) holder;
            // The current user's token is passed on each bind so the row can compare it with the
            // commenter's token.
            cHolder.loadHolder(getItem(position), activity, post, tokenService.getToken());
        } else if (holder instanceof PostDetailsHolder){
            PostDetailsHolder postDetailsHolder = (PostDetailsHolder) holder;
            postDetailsHolder.loadHolder(activity, endPointUrls, position, post,tokenService.getToken());
        }
    }

    @Override
    public int getItemCount() {
        return commentsResponse.size() + 1; //add one to the size to add the header
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private CommentResponse getItem(int position) {
        // Example: position 1 reads index 0. Only comment holders call this, so position 0 never
        // reaches it.
        return commentsResponse.get(position - 1);
    }

    public void addAll(CommentsResponse response) {
        commentsResponse.addAll(response);
        // Rebinds every row, header included, instead of notifying only the inserted range.
        this.notifyDataSetChanged();
    }

    public void add(CommentResponse response) {
        commentsResponse.add(response);
        this.notifyDataSetChanged();
    }

    public void addToFront(CommentResponse response) {
        // Index 0 shows at adapter position 1, directly under the header, which is where the
        // activity scrolls after a comment is posted.
        commentsResponse.add(0, response);
        this.notifyDataSetChanged();
    }

    /**
     * Keeps myVote within -1..1. For example, myVote 1 with likes 1 gives 2 and nothing happens,
     * while myVote 1 with likes -1 gives 0 and the change is sent. The local vote is set before
     * the request goes out and taken back if the request fails.
     */
    @Override
    public void executeUpdatePoints(final PostsUtils.Holder holder, int pos, final int likes) {
        if (post.getMyVote() + likes >= -1 && post.getMyVote() + likes <=1) {
            post.setMyVote(post.getMyVote() + likes);
            // The body carries the change in likes, not the new vote total.
            UpdatePointsBody updatePointsBody = new UpdatePointsBody(post.getId(),likes);
            JacksonRequest<UpdatePointsBody, UpdatePointsResponse> updatePointsRequest = postsEndpoint.getUpdatePointsRequest(updatePointsBody, new Response.Listener<UpdatePointsResponse>() {
                @Override
                public void onResponse(UpdatePointsResponse response) {
                    // A response for a different post id is ignored; otherwise the server's point
                    // total replaces the local one instead of adding likes locally.
                    if (post.getId().equals(response.getId())) {
                        post.setPoints(response.getPoints());
                        holder.postLikes.setText(response.getPoints() + "");
                        // Asks the swipe layout to lay out again so it fits the new text.
                        holder.swipeLayout.requestLayout();
                    }
                }
            }, new com.app.nanu.communication.request.ErrorListener() {
                @Override
                public void onErrorResponse(ErrorResponse error) {
                    System.out.println("Error");
                    post.setMyVote(post.getMyVote() - likes);
                }
            });
            requestManager.execute(updatePointsRequest);
        }
    }

    public void setPost(Post post) {
        this.post = post;
    }

    private File generateScreenshot(Context context, Post post, PostDetailsHolder postDetailsHolder) {
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.post_summarty_view, null, false);
        // Filled before measuring: the view is never attached, so nothing lays it out again.
        loadDataToScreenshot(context, post, inflatedView);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        inflatedView.measure(measureSpecWidth, measureSpecHeight);
        inflatedView.layout(0, 0, width, width);
        Bitmap b = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        inflatedView.draw(canvas);
        return BitmapUtils.saveBitmapToMemory(b);

    }

    private void loadDataToScreenshot(Context context, Post post, View inflatedView) {
        LinearLayout postBackground = (LinearLayout) inflatedView.findViewById(R.id.postBackground);
        TextView postDescription = (TextView) inflatedView.findViewById(R.id.post_desc);
        ImageView imageView = (ImageView) inflatedView.findViewById(R.id.postBackgroundImage);
        PostsUtils.loadBackgroundColor(context,postBackground, post);
        PostsUtils.loadImage(context, imageView, post);
        PostsUtils.loadDescription(context, postBackground, postDescription, post);

    }

    /**
     * Header holder that adds flag, close and share controls to the shared post holder. It is an
     * inner class so its listeners can reach the adapter's activity.
     */
    public class PostDetailsHolder extends PostsUtils.Holder {

        public ImageView postFlag;

        public ImageView closeButton;

        public View postShare;

        public PostDetailsHolder(View itemView, UpdatePoints updatePoints) {
            super(itemView,updatePoints);
            postFlag = (ImageView) itemView.findViewById(R.id.post_flag);
            closeButton = (ImageView) itemView.findViewById(R.id.post_close_button);
            postShare = itemView.findViewById(R.id.post_share);

        }

        @Override
        public void loadHolder(final Context context,EndPointUrls endPointUrl, int pos, final Post post, String userId) {
            // The base holder fills the shared post views first. The listeners below are set again
            // on every bind and replace those from earlier binds.
            super.loadHolder(context, endPointUrls, pos, post, userId);
            postFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host activity must be a RoboActionBarActivity for this cast to succeed.
                    FragmentManager fm = ((RoboActionBarActivity) activity).getSupportFragmentManager();
                    // The report dialog gets the post id and three listeners. In order, they show
                    // a report-received message, an already-received message and a default error
                    // dialog, each under its own fragment tag.
                    ReportPostDialogFragment.newInstance(post.getId(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ErrorFragmentDialog errorFragmentDialog = ErrorFragmentDialog.newInstance(context.getString(R.string.report_received),context.getString(R.string.ok));
                            // These casts need the context passed to loadHolder to be a
                            // PostDetailsActivity.
                            errorFragmentDialog.show(((PostDetailsActivity) context).getSupportFragmentManager(),"confirm_report");
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ErrorFragmentDialog errorFragmentDialog = ErrorFragmentDialog.newInstance(context.getString(R.string.already_received),context.getString(R.string.ok));
                            errorFragmentDialog.show(((PostDetailsActivity) context).getSupportFragmentManager(),"already_reported");
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ErrorFragmentDialog errorFragmentDialog = ErrorFragmentDialog.newInstance();
                            errorFragmentDialog.show(((PostDetailsActivity) context).getSupportFragmentManager(),"error_report");
                        }
                    }).show(fm, "dialog");
                }
            });

            postShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDialog shareDialog = new ShareDialog();
                    Bundle args = new Bundle();
                    // The post goes to the share dialog as a Serializable argument under
                    // ShareDialog.POST.
                    args.putSerializable(ShareDialog.POST, post);
                    shareDialog.setArguments(args);
                    shareDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "share");
                }
            });
        }
    }

    /**
     * Static because it needs no adapter state; loadHolder passes in everything it uses.
     */
    public static class CommentHolder extends RecyclerView.ViewHolder {

        public LinearLayout indicator;

        public TextView comment;

        public TextView time;

        public ImageView startChat;

        public CommentHolder(View itemView) {
            super(itemView);
            indicator = (LinearLayout) itemView.findViewById(R.id.comment_item_indicator);
            comment = (TextView) itemView.findViewById(R.id.comment_item_desc);
            time = (TextView) itemView.findViewById(R.id.comment_item_time);
            startChat = (ImageView) itemView.findViewById(R.id.comment_start_chat);
        }

        public void loadHolder(final CommentResponse commentResponse, final Activity activity, final Post post, String userId) {
            this.comment.setText(commentResponse.getComment());
            // A comment whose token matches the post's token gets the post's background colour on
            // its indicator. The else branch resets the indicator because a recycled holder keeps
            // the colour of the row it showed before.
            if (post.getToken().equals(commentResponse.getToken())) {
                PostsUtils.loadBackgroundColor(activity, indicator, post);
            } else {
                indicator.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            }
            // Chat is hidden on the current user's own comments. Visibility is set in both
            // branches so a recycled row does not keep the previous row's state.
            if (userId.equals(commentResponse.getToken())) {
                startChat.setVisibility(View.GONE);
            } else {
                startChat.setVisibility(View.VISIBLE);
                startChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra(ChatActivity.POST, post);
                        // The commenter's token names the other party of the chat.
                        intent.putExtra(ChatActivity.OTHER_USER, commentResponse.getToken());
                        activity.startActivity(intent);
                    }
                });
            }

            // Relative time label built from the comment's timestamp.
            time.setText(PostsUtils.getTimeAgo(activity, commentResponse.getDatetime().getTime()));
        }
    }
}
