/*
 * Shows one post with its comments on a swipe-to-dismiss screen, animating in from the screen
 * rectangle of the view the caller tapped. getPostIntent packs the post, that rectangle and an
 * animation flag. onCreate reads them, connects the comments adapter to the same Post instance,
 * and starts loading comments. A one-time pre-draw listener measures how far the thumbnail sits
 * from the container and then runs the enter animation. Every finish() runs the exit animation and
 * closes the activity only when that animation ends. Closing by swipe or the close button returns
 * the post's id, comment count, points and vote; a hashtag click returns the hashtag.
 */
package com.app.nanu.postdetails;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.android.volley.Response;
import com.app.nanu.R;
import com.app.nanu.application.NanuActivityNoOverlay;
import com.app.nanu.communication.EndPointUrls;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.services.comments.CommentsEndpoint;
import com.app.nanu.communication.services.comments.body.AddCommentBody;
import com.app.nanu.communication.services.comments.query.CommentPostQuery;
import com.app.nanu.communication.services.comments.response.CommentResponse;
import com.app.nanu.communication.services.comments.response.CommentsResponse;
import com.app.nanu.communication.services.posts.PostsEndpoint;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.customviews.CustomSendButton;
import com.app.nanu.customviews.SwipeToDismissLayout;
import com.app.nanu.hashtag.OnHashtagClick;
import com.app.nanu.utils.DefaultErrorDialogListener;
import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_post_details)
public class PostDetailsActivity extends NanuActivityNoOverlay implements SwipeToDismissLayout.OnFinishListener,
        OnHashtagClick {

    public static final String POST_ID = "post_id";
    public static final String POST_COMMENTS = "post_comments";

    public static final String POST = "post";
    public static final String ENTER_ANIMATION = "enter-animation";
    public static final String THUMBNAIL_BOUNDS = "thumn-bounds";

    /**
     * Milliseconds, used by both the enter and exit animations.
     */
    public static final int ANIMATION_DURATION = 300;
    public static final int REQUEST_CODE = 2221;

    public static final String POST_POINTS = "post_points";

    public static final String POST_MY_VOTE = "my_vote";

    /**
     * ARGB colours; the fade runs between fully transparent and opaque white.
     */
    public static final int TRANSPERANT = 0x00000000;
    public static final int WHITE = 0xFFFFFFFF;

    @InjectView(R.id.swipe_to_dismiss)
    private SwipeToDismissLayout swipeToDismissLayout;

    @InjectView(R.id.post_comments_list)
    private RecyclerView postCommentsList;

    @InjectView(R.id.edit_text_comment)
    private EditText commentText;

    @InjectView(R.id.send_comment_button)
    private CustomSendButton sendButton;

    @InjectView(R.id.mainContainer)
    private View container;

    private LinearLayoutManager mLayoutManager;

    private Rect thumbnailBounds;
    /**
     * Screen-pixel offset from the container's top to the thumbnail's top. Example: thumbnail top
     * 600 and container top 100 give 500, so the container starts 500 px lower and slides up.
     */
    private int topDelta;
    private boolean withEnterAnimation = true;

    private Post post;

    /**
     * Shared by setResultPost and onHashtagClick, so extras added by either stay in the result.
     */
    private Intent returnIntent;

    @Inject
    private RequestManager requestManager;

    @Inject
    private CommentsEndpoint commentsEndpoint;

    @Inject
    private PostsEndpoint postsEndpoint;

    @Inject
    private CommentsAdapter commentsAdapter;

    @Inject
    private EndPointUrls endPointUrls;

    /**
     * Builds the launch intent that onCreate expects; onCreate reads the post and bounds from it,
     * so callers should build their intents here.
     */
    public static Intent getPostIntent(Context context, View container, Post post, boolean withAnimation) {
        Intent intent = new Intent(context, PostDetailsActivity.class);
        intent.putExtra(POST, post);
        int[] screenLocation = new int[2];
        container.getLocationOnScreen(screenLocation);
        // The rectangle is in screen coordinates. Example: a 1080x300 view at (0, 400) gives
        // Rect(0, 400, 1080, 700).
        Rect boundRect = new Rect(screenLocation[0], screenLocation[1],
                screenLocation[0] + container.getWidth(), screenLocation[1] + container.getHeight());
        intent.putExtra(THUMBNAIL_BOUNDS, boundRect);
        intent.putExtra(ENTER_ANIMATION, withAnimation);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        returnIntent = new Intent();

        withEnterAnimation = getIntent().getBooleanExtra(ENTER_ANIMATION, true);
        if (withEnterAnimation) {
            // Turns off the system transition so only the custom enter animation plays.
            overridePendingTransition(0, 0);
        }

        post = (Post) getIntent().getSerializableExtra(POST);

        swipeToDismissLayout.setScrollableChild(postCommentsList);
        swipeToDismissLayout.setOnFinishListener(this);

        // Must come before setAdapter, because binding the header dereferences the post.
        commentsAdapter.setPost(post);

        mLayoutManager = new LinearLayoutManager(this);
        postCommentsList.setLayoutManager(mLayoutManager);
        postCommentsList.setAdapter(commentsAdapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendComment(v);
            }
        });

        sendButton.setEditTextToObserve(commentText);

        // Runs once; the adapter's addAll appends, so the list relies on this single load.
        loadComments();

        thumbnailBounds = getIntent().getParcelableExtra(THUMBNAIL_BOUNDS);

        ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removed at once so the offset and animation run on the first draw only; by then
                // layout is done and the screen location is valid.
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] screenLocation = new int[2];
                container.getLocationOnScreen(screenLocation);
                topDelta = thumbnailBounds.top - screenLocation[1];
                if (withEnterAnimation) {
                    runEnterAnimation();
                } else {
                    // Without the enter animation nothing fades the background in, so it is set to
                    // white directly.
                    container.setBackgroundColor(WHITE);
                }
                // Returning true lets the first frame draw.
                return true;
            }
        });
        if (savedInstanceState == null) {
            // On a fresh start the comment box is empty, so sending starts disabled.
            sendButton.setEnabled(false);
        }
    }

    private void runEnterAnimation() {
        container.setTranslationY(topDelta);
        // The view property animation starts by itself; only the colour animator needs start().
        container.animate().translationY(0).setDuration(ANIMATION_DURATION);

        ValueAnimator colorAnim = ObjectAnimator.ofInt(container, "backgroundColor", TRANSPERANT, WHITE);
        colorAnim.setDuration(ANIMATION_DURATION);
        // ArgbEvaluator blends each colour channel separately; a plain int evaluator would
        // interpolate the packed value and pass through unrelated colours.
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.start();
    }

    /**
     * Slides from the current translation back to topDelta and fades to transparent. The
     * activity actually closes only when this ends.
     */
    private void runExitAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(container, "translationY", container.getTranslationY(), (float) topDelta);

        ValueAnimator colorAnim = ObjectAnimator.ofInt(container, "backgroundColor", WHITE, TRANSPERANT);
        colorAnim.setEvaluator(new ArgbEvaluator());

        animatorSet.playTogether(translationAnimator, colorAnim);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls the superclass directly because this class's finish() starts this
                // animation again.
                PostDetailsActivity.super.finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    public void finish() {
        // Routes every close, whether by swipe, close button or hashtag, through the exit
        // animation.
        swipeToDismissLayout.setFinishing(true);
        overridePendingTransition(0, 0);
        runExitAnimation();
    }

    private void sendComment(View v) {
        String comment = commentText.getText().toString();
        // getText().toString() does not return null here, so only empty input is skipped.
        if (comment != null && comment.length() > 0) {
            AddCommentBody addCommentBody = new AddCommentBody();
            addCommentBody.setPostId(post.getId());
            addCommentBody.setComment(comment);
            JacksonRequest<AddCommentBody, CommentResponse> addCommentRequest = commentsEndpoint.getAddCommentRequest(addCommentBody, new Response.Listener<CommentResponse>() {
                @Override
                public void onResponse(CommentResponse response) {
                    // Keeps the shared post's comment count in step with the list without
                    // reloading it.
                    post.setComments(post.getComments()+1);
                    commentsAdapter.addToFront(response);
                    // Position 1 is the new comment, just below the header.
                    postCommentsList.scrollToPosition(1);
                }
            }, new DefaultErrorDialogListener(getSupportFragmentManager(), null));
            // The box is cleared as soon as the request is built, not when it succeeds.
            commentText.setText("");
            requestManager.execute(addCommentRequest);
        }
    }

    private void loadComments() {
        CommentPostQuery commentPostQuery = new CommentPostQuery(post.getId());

        JacksonRequest<Object, CommentsResponse> postCommentsRequest = commentsEndpoint.getPostCommentsRequest(commentPostQuery, new Response.Listener<CommentsResponse>() {
            @Override
            public void onResponse(CommentsResponse response) {
                if (null != response) {
                    // The count comes from the loaded list's size; request errors are ignored and
                    // leave the list as it was.
                    post.setComments(response.size());
                    commentsAdapter.addAll(response);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {

            }
        });

        requestManager.execute(postCommentsRequest);

    }


    @Override
    public void onFinish() {
        setResultPost();
        finish();
    }

    /**
     * Takes a View, as android:onClick handlers do; it closes the same way a swipe does.
     */
    public void closeClicked(View view) {
        setResultPost();
        finish();
    }

    private void setResultPost() {
        // These four extras are everything the caller needs to update its copy of the post,
        // including votes changed through the adapter on the same Post object.
        returnIntent.putExtra(POST_ID, post.getId());
        returnIntent.putExtra(POST_COMMENTS, post.getComments());
        returnIntent.putExtra(POST_POINTS, post.getPoints());
        returnIntent.putExtra(POST_MY_VOTE, post.getMyVote());
        setResult(RESULT_OK, returnIntent);
    }

    @Override
    public void onHashtagClick(String hashtag) {
        // Only the hashtag is added here, plus any post extras already stored in returnIntent.
        returnIntent.putExtra("hashtag", hashtag);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
