/*
 * Drives the post details screen end to end: each test creates users, posts and comments through
 * the backend calls of AppTestCase, opens the post by tapping its row on a MainActivity, then acts
 * on the details screen by touches and clicks while await polls for the asynchronous results. The
 * fields main, request and screen are shared between open and leave. open builds main once per
 * test and starts a PostDetailsActivity from the intent main asked to start. leave feeds that
 * screen's result back to main under the same request intent. The helpers find views by id and
 * text, drag a finger across views and count finished network requests.
 */
package com.app.nanu.postdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.nanu.AppTestCase;
import com.app.nanu.MainActivity;
import com.app.nanu.R;
import com.app.nanu.chat.ChatActivity;
import com.app.nanu.communication.request.RequestQueueHolder;
import com.app.nanu.communication.request.token.TokenService;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.customviews.HashtagSpan;
import com.app.nanu.hashtag.HashtagContainerFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import roboguice.RoboGuice;

/**
 * The post details screen opened from a row of the posts page, against the backend stand-in.
 */
public class PostDetailsTest extends AppTestCase {
    /**
     * Built by the first open of a test and reused by later ones, so a second post is opened from
     * the same posts page.
     */
    private MainActivity main;
    /**
     * The intent main started for the last opened post; leave hands the result back against it,
     * and tests read its extras.
     */
    private Intent request;
    /**
     * Controller of the last opened details screen, kept so a test can recreate that activity.
     */
    private ActivityController<PostDetailsActivity> screen;

    @Test
    public void showsThePostAsHeaderAndItsCommentsNewestFirst() throws Exception {
        String author = newUser();
        String id = post(author, "{\"message\":\"a walk with the dog\",\"hashtags\":[\"dog\"],\"location_name\":\"Vienna\",\"colour\":3}").get("id").asText();
        // Two comments, the later one by the author, so both the order and the author's mark can
        // be checked.
        comment(newUser(), id, "first");
        comment(author, id, "second");

        PostDetailsActivity details = open("a walk with the #dog");
        int[] location = new int[2];
        // Screen top of the tapped row, compared below with the bounds the launch intent carries.
        find(main.getWindow().getDecorView(), R.id.postBackground, "a walk with the #dog").getLocationOnScreen(location);
        int rowTop = location[1];

        await("the comments are shown", () -> texts(details.getWindow().getDecorView()).contains("first"));
        List<String> texts = texts(details.getWindow().getDecorView());
        // Newest first: the later comment must come before the earlier one in the screen's texts.
        assertTrue(texts.indexOf("second") < texts.indexOf("first"));
        View header = header(details);
        // Header texts in order: the message with its tag marked, "near" and the place in upper
        // case, the age, then the comment count 2 and the points 0.
        assertEquals(List.of("a walk with the #dog", "near", "VIENNA", "just now", "2", "0"), texts(header.findViewById(R.id.postBackground)));
        // The stored colour 3 is expected as rainbow entry 2, one below the stored value.
        int colour = details.getResources().getIntArray(R.array.rainbow)[2];
        assertEquals(colour, colour(header.findViewById(R.id.postBackground)));
        // The author's comment is marked with the post's colour.
        assertEquals(colour, colour(row(details, "second").findViewById(R.id.comment_item_indicator)));
        // A comment by someone other than the author gets no colour, read here as 0.
        assertEquals(0, colour(row(details, "first").findViewById(R.id.comment_item_indicator)));
        // The screen slides up from the tapped row and fades in over it.
        assertTrue(details.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        // THUMBNAIL_BOUNDS in the launch intent carries the row's rectangle on screen; only its
        // top is checked against the row.
        assertEquals(rowTop, ((Rect) request.getParcelableExtra(PostDetailsActivity.THUMBNAIL_BOUNDS)).top);
        View container = details.findViewById(R.id.mainContainer);
        // The fade is over once the container's background is WHITE and it has slid back to no
        // vertical offset.
        await("the screen fades in", () -> colour(container) == PostDetailsActivity.WHITE && container.getTranslationY() == 0);
    }

    @Test
    public void aCommentIsSentOnlyWithTextAndShownFirst() throws Exception {
        String id = post(newUser(), "{\"message\":\"tomato soup\"}").get("id").asText();
        comment(newUser(), id, "older");
        PostDetailsActivity details = open("tomato soup");
        // Waits for the comment list to load before typing, so the new comment's place can be
        // checked against the older one.
        await("the comment is shown", () -> row(details, "older") != null);
        EditText field = (EditText) details.findViewById(R.id.edit_text_comment);
        View send = details.findViewById(R.id.send_comment_button);

        // Send starts disabled; whitespace alone keeps it disabled, and only text with a visible
        // character enables it.
        assertFalse(send.isEnabled());
        field.setText("  ");
        assertFalse(send.isEnabled());
        field.setText("too salty");
        assertTrue(send.isEnabled());
        send.performClick();

        // Sending clears the field, and the empty field disables the button again.
        assertEquals("", field.getText().toString());
        assertFalse(send.isEnabled());
        await("the new comment is shown first", () -> {
            List<String> texts = texts(details.getWindow().getDecorView());
            return texts.contains("too salty") && texts.indexOf("too salty") < texts.indexOf("older");
        });
        // The header's comment count rises from 1 to 2 with the sent comment.
        assertEquals("2", ((TextView) header(details).findViewById(R.id.post_comments)).getText().toString());
        // Read back through the server under a fresh user: the newest comment comes first and is
        // stored under the app's own token.
        JsonNode stored = call("GET", "Comment/?post_id=" + id, newUser(), null).get("data");
        assertEquals("too salty", stored.get(0).get("comment").asText());
        assertEquals(myToken(), stored.get(0).get("token").asText());
    }

    @Test
    public void theHeartVotesWithinMinusOneToOneWithTheServersPoints() throws Exception {
        String id = post(newUser(), "{\"message\":\"fresh bread\"}").get("id").asText();
        // Another user's like starts the post at 1 point, so both directions of voting can be
        // seen.
        call("PUT", "Post/updatePoints", newUser(), "{\"post_id\":\"" + id + "\",\"likes\":1}");
        PostDetailsActivity details = open("fresh bread");
        TextView points = (TextView) header(details).findViewById(R.id.post_likes);
        assertEquals("1", points.getText().toString());

        // Trace of the points: from 1 a like gives 2; a second like leaves 2, as one vote stays
        // within -1, 0 and 1; a dislike from +1 gives 1; another dislike sets the vote to -1 and
        // shows 0.
        like(details, 1);
        await("the like is counted", () -> points.getText().toString().equals("2"));
        like(details, 1);
        like(details, -1);
        await("the like is taken back", () -> points.getText().toString().equals("1"));
        like(details, -1);
        await("the dislike is counted", () -> points.getText().toString().equals("0"));

        // The server agrees: 0 points, with the app's vote stored as -1.
        JsonNode stored = call("GET", "Post/newestPosts", myToken(), null).get("data").get(0);
        assertEquals(0, stored.get("points").asInt());
        assertEquals(-1, stored.get("my_vote").asInt());
    }

    @Test
    public void aVoteThatFailedCanBeCastAgain() throws Exception {
        post(newUser(), "{\"message\":\"wet paint\"}");
        PostDetailsActivity details = open("wet paint");
        // The endpoint property is pointed at a local address where the request fails, and
        // restored once that failed answer has arrived.
        String endpoint = System.getProperty("nanu.endpoint");
        System.setProperty("nanu.endpoint", "http://127.0.0.1:1");
        // Registered before the like, so it counts that vote's request when it finishes.
        int[] answered = answers("updatePoints");
        like(details, 1);
        await("the vote fails", () -> answered[0] == 1);
        System.setProperty("nanu.endpoint", endpoint);

        // From 0 points this like must reach 1; if the failed vote had been kept as cast, this
        // second like would be refused as a repeat.
        like(details, 1);
        await("the like is counted", () -> ((TextView) header(details).findViewById(R.id.post_likes)).getText().toString().equals("1"));
    }

    @Test
    public void reportingTwiceIsAnsweredAlreadyReceived() throws Exception {
        post(newUser(), "{\"message\":\"rude words\"}");
        PostDetailsActivity details = open("rude words");

        // The first confirmed report is answered under the confirm_report tag, the second under
        // already_reported.
        assertEquals(details.getString(R.string.report_received), report(details, "confirm_report"));
        assertEquals(details.getString(R.string.already_received), report(details, "already_reported"));
    }

    @Test
    public void aReportConfirmedAfterTheScreenIsRecreatedReportsThePost() throws Exception {
        post(newUser(), "{\"message\":\"loud music\"}");
        // Tapping the flag shows the confirm dialog; the screen is then recreated with the dialog
        // still open.
        header(open("loud music")).findViewById(R.id.post_flag).performClick();
        screen.recreate();
        // Lets the recreated activity restore its fragments, so the dialog is found again under
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        PostDetailsActivity details = screen.get();
        // Counted only from the new activity on, so just the report sent by the restored dialog is
        // seen.
        int[] answered = answers("reportPost");
        details.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.dialog_confirm).performClick();
        await("the report is answered", () -> answered[0] == 1);

        // Reporting again gets the already-received answer, so the report from the restored dialog
        // reached the server.
        assertEquals(details.getString(R.string.already_received), report(details, "already_reported"));
    }

    @Test
    public void sharingHandsAPictureAndTheTagsToEachApp() throws Exception {
        String id = post(newUser(), "{\"message\":\"sunset at the lake\",\"hashtags\":[\"sunset\",\"lake\"]}").get("id").asText();
        // The shared text: each tag after a space and #, then the post's share address on the
        // server's HTTP port.
        String text = " #sunset #lake http://127.0.0.1:" + server.getHttpPort() + "/share/" + id;
        PostDetailsActivity details = open("#sunset at the #lake");
        // While this is on, starting an activity that nothing resolves fails, as on a device
        // without the app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        int[][] targets = {{R.id.share_facebook, R.string.facebook}, {R.id.share_google, R.string.google_plus}, {R.id.share_twitter, R.string.twitter}};
        // With no app for a target, nothing is started, so share returns null and a toast names
        // the missing app.
        for (int[] target : targets) {
            assertNull(share(details, target[0]));
            assertEquals(details.getString(R.string.share_app_missing, details.getString(target[1])), ShadowToast.getTextOfLatestToast());
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // A second app that takes JPEG sends is installed beside the target's package, to show
        // that the chooser offers only the target.
        installs(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), "com.example.mail", "com.example.mail.Send");
        installs(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), "com.facebook.katana", "com.facebook.katana.Share");
        // The first target goes through a chooser that wraps an intent aimed at the target's own
        // class, with no extra initial intents.
        Intent chooser = share(details, R.id.share_facebook);
        Intent facebook = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana.Share", facebook.getComponent().getClassName());
        assertPicture(facebook);
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

        // The second target is started directly, with the tags and address as text and the picture
        // attached.
        Intent google = share(details, R.id.share_google);
        assertEquals(text, google.getStringExtra(Intent.EXTRA_TEXT));
        assertPicture(google);

        // The third target needs its package to answer an image send bound to that package; it is
        // then sent ACTION_SEND directly.
        installs(new Intent(Intent.ACTION_SEND).setPackage("com.twitter.android").setType("image/*"), "com.twitter.android", "Composer");
        Intent twitter = share(details, R.id.share_twitter);
        assertEquals(Intent.ACTION_SEND, twitter.getAction());
        assertEquals(text, twitter.getStringExtra(Intent.EXTRA_TEXT));
        assertPicture(twitter);
    }

    @Test
    public void chatsWithTheAuthorOrACommenterButNotWithOneself() throws Exception {
        String me = newUser();
        // Makes the app act as me, so my own comment and post can be told apart from other
        // people's.
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(TokenService.class).handleNewToken(me);
        String author = newUser();
        String commenter = newUser();
        String id = post(author, "{\"message\":\"lost keys\"}").get("id").asText();
        comment(commenter, id, "found them");
        comment(me, id, "where");
        post(me, "{\"message\":\"my own post\"}");

        PostDetailsActivity details = open("lost keys");
        await("the comments are shown", () -> row(details, "where") != null && row(details, "found them") != null);
        // No chat button on my own comment.
        assertEquals(View.GONE, row(details, "where").findViewById(R.id.comment_start_chat).getVisibility());
        // The header's button chats with the author about this post; the commenter's row chats
        // with the commenter.
        assertChat(details, header(details).findViewById(R.id.post_chat), id, author);
        assertChat(details, row(details, "found them").findViewById(R.id.comment_start_chat), id, commenter);

        // On a post of my own even the header hides the chat button.
        assertEquals(View.GONE, header(open("my own post")).findViewById(R.id.post_chat).getVisibility());
    }

    @Test
    public void closingReturnsTheNewCounts() throws Exception {
        String id = post(newUser(), "{\"message\":\"morning run\"}").get("id").asText();
        PostDetailsActivity details = open("morning run");
        // Two likes count once, so the points and my vote both end at 1.
        like(details, 1);
        like(details, 1);
        ((EditText) details.findViewById(R.id.edit_text_comment)).setText("well done");
        details.findViewById(R.id.send_comment_button).performClick();
        await("the comment is counted", () -> ((TextView) header(details).findViewById(R.id.post_comments)).getText().toString().equals("1"));
        await("the like is counted", () -> ((TextView) header(details).findViewById(R.id.post_likes)).getText().toString().equals("1"));

        // Closing finishes the screen with a result for the posts page.
        header(details).findViewById(R.id.post_close_button).performClick();
        Intent result = leave(details);

        assertEquals(id, result.getStringExtra(PostDetailsActivity.POST_ID));
        // -9 is a default that no real count or vote takes here, so a missing extra fails the
        // check.
        assertEquals(1, result.getIntExtra(PostDetailsActivity.POST_COMMENTS, -9));
        assertEquals(1, result.getIntExtra(PostDetailsActivity.POST_POINTS, -9));
        assertEquals(1, result.getIntExtra(PostDetailsActivity.POST_MY_VOTE, -9));
    }

    @Test
    public void pullingTheScreenDownFarEnoughClosesIt() throws Exception {
        String id = post(newUser(), "{\"message\":\"quiet street\"}").get("id").asText();
        PostDetailsActivity details = open("quiet street");
        View swipe = details.findViewById(R.id.swipe_to_dismiss);

        // A 20 px pull, then time for the screen to react, must leave it open; a 200 px pull
        // closes it with the post's id as the result.
        drag(swipe, 0, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(details.isFinishing());
        drag(swipe, 0, 200);

        assertEquals(id, leave(details).getStringExtra(PostDetailsActivity.POST_ID));
    }

    @Test
    public void tappingAHashtagOpensItOnTheHashtagsPage() throws Exception {
        String someone = newUser();
        post(someone, "{\"message\":\"cold mountain\",\"hashtags\":[\"mountain\"]}");
        post(someone, "{\"message\":\"sunny beach day\",\"hashtags\":[\"beach\"]}");
        PostDetailsActivity details = open("sunny #beach day");
        TextView description = (TextView) header(details).findViewById(R.id.post_desc);
        Spanned text = (Spanned) description.getText();
        // Clicking the first tag span does what tapping #beach in the description does.
        text.getSpans(0, text.length(), HashtagSpan.class)[0].onClick(description);

        // The result names the tag; once main receives it, the pager is on page 2, which then
        // lists only the #beach post.
        assertEquals("beach", leave(details).getStringExtra("hashtag"));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        await("the hashtag's posts are shown", () -> {
            // The hashtag page is found among main's fragments by its type; the check stays false
            // until its view exists, so await keeps polling.
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                if (page instanceof HashtagContainerFragment && page.getView() != null) {
                    List<String> texts = texts(page.getView());
                    return texts.contains("sunny #beach day") && !texts.contains("cold #mountain");
                }
            }
            return false;
        });
    }

    // ---- helpers ----

    /**
     * Opens the post from its row on the posts page, as a tap does; the row's text is given.
     */
    private PostDetailsActivity open(String shown) {
        // Built once per test with setup, so it runs through its full start-up and loads its
        // lists.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        // The row must be listed first; find then looks for a postBackground view whose texts
        // contain the shown text.
        await("the post is listed", () -> find(main.getWindow().getDecorView(), R.id.postBackground, shown) != null);
        find(main.getWindow().getDecorView(), R.id.postBackground, shown).performClick();
        // The tap must have started an activity for result with PostDetailsActivity.REQUEST_CODE;
        // its intent is kept for leave.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PostDetailsActivity.REQUEST_CODE, started.requestCode);
        request = started.intent;
        // Clearing main's started activities lets a later open in the same test read its own start
        // rather than this one.
        shadowOf(main).clearNextStartedActivities();
        // The details screen is built from that same intent, as the system would start it.
        screen = Robolectric.buildActivity(PostDetailsActivity.class, request).setup();
        PostDetailsActivity details = screen.get();
        // Position 0 of the comment list holds the post; its view appears once the list has laid
        // it out.
        await("the post is shown", () -> header(details) != null);
        return details;
    }

    /**
     * Waits for the screen to close and hands its result to the posts page; the result.
     */
    private Intent leave(PostDetailsActivity details) {
        // The end of the screen shows only through isFinishing, so await polls it.
        await("the screen closes", details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        Intent result = shadowOf(details).getResultIntent();
        // Delivers the result to main as the system would, under the request that open kept.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        return result;
    }

    /**
     * Counts the answers the app gets to its requests to the path.
     */
    private static int[] answers(String path) {
        // A one-element array, because the listener lambda can change only the contents of a
        // captured variable; the caller reads it while await polls.
        int[] count = {0};
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(RequestQueueHolder.class).getQueue()
                .addRequestFinishedListener(request -> count[0] += request.getUrl().contains(path) ? 1 : 0);
        return count;
    }

    private static void assertChat(Activity details, View button, String postId, String other) {
        // The button must be visible, and its click must start ChatActivity with this post and the
        // other person's token as other_user.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(postId, ((Post) chat.getSerializableExtra("post")).getId());
        assertEquals(other, chat.getStringExtra("other_user"));
    }

    private static int colour(View view) {
        // Works only for a plain ColorDrawable background; any other kind throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static View header(PostDetailsActivity details) {
        // Adapter position 0 is the post header; the result is null until that position is bound,
        // which lets await poll on it.
        RecyclerView.ViewHolder holder = ((RecyclerView) details.findViewById(R.id.post_comments_list)).findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    private static View row(PostDetailsActivity details, String comment) {
        ViewGroup list = (ViewGroup) details.findViewById(R.id.post_comments_list);
        // Starts at child 1, so the first attached child, which is the header while the list is at
        // its top, is never taken for a comment.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(comment)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The first view with this id under root whose texts include the text.
     */
    private static View find(View root, int id, String text) {
        // Depth first, parent before children; because texts gathers the texts beneath a view, an
        // outer view with the id matches before any inner one.
        if (root.getId() == id && texts(root).contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void comment(String token, String postId, String text) throws Exception {
        // The text goes into the JSON body unescaped, so it must hold no quotes or backslashes.
        call("POST", "Comment/", token, "{\"post_id\":\"" + postId + "\",\"comment\":\"" + text + "\"}");
    }

    private static String myToken() {
        // The token that the app's TokenService holds at the moment of the call.
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(TokenService.class).getToken();
    }

    /**
     * Drags the header's post sideways: a finger to the right likes, to the left dislikes.
     */
    private static void like(PostDetailsActivity details, int direction) {
        // The header's swipe view; a sideways drag across 90% of its width counts as a vote.
        View swipe = header(details).findViewById(R.id.swipe);
        // Example for a width of 1000: direction 1 gives dx 900, so the drag starts at 500 - 450 =
        // 50 and ends at 950; direction -1 starts at 950 and ends at 50, so the stroke stays
        // inside the view.
        drag(swipe, direction * swipe.getWidth() * 0.9f, 0);
        // Runs 800 ms of main looper time so that delayed work started by the swipe completes
        // before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    private static void drag(View view, float dx, float dy) {
        // All events share one down time; ten moves 10 ms apart reach dx and dy, and the up comes
        // 110 ms after the down.
        long t = SystemClock.uptimeMillis();
        // x centres the stroke on the view's middle; y starts 10 px from the top, so a downward
        // drag begins near the upper edge.
        float x = view.getWidth() / 2f - dx / 2;
        float y = 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Reports the post through its flag; the text of the answer shown under the tag.
     */
    private static String report(PostDetailsActivity details, String tag) {
        header(details).findViewById(R.id.post_flag).performClick();
        // Lets the confirm dialog under the tag "dialog" be added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = details.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.dialog_confirm).performClick();
        // The answer dialog's tag depends on the outcome; this waits until the expected tag's
        // fragment has a view.
        await("the answer is shown", () -> details.getSupportFragmentManager().findFragmentByTag(tag) != null
                && details.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        Fragment answer = details.getSupportFragmentManager().findFragmentByTag(tag);
        String text = ((TextView) answer.getView().findViewById(R.id.textViewReleaseDesc)).getText().toString();
        ((android.support.v4.app.DialogFragment) answer).dismiss();
        return text;
    }

    /**
     * Shares through the share dialog's target; the intent started (null if none).
     */
    private static Intent share(PostDetailsActivity details, int target) {
        header(details).findViewById(R.id.post_share).performClick();
        // Idles after opening the share dialog and again after choosing, so both the fragment and
        // the started intent are in place.
        shadowOf(Looper.getMainLooper()).idle();
        details.getSupportFragmentManager().findFragmentByTag("share").getView().findViewById(target).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // null when nothing was started, for example when the target's app is missing.
        return shadowOf(details).getNextStartedActivity();
    }

    private static void installs(Intent intent, String packageName, String name) {
        // Registers one activity that resolves the intent, so the app sees that package as
        // installed.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static void assertPicture(Intent intent) {
        Uri picture = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture must be a non-empty file at the path of the stream Uri.
        assertTrue(new File(picture.getPath()).length() > 0);
    }
}
