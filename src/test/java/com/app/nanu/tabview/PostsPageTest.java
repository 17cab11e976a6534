/*
 * Exercises the posts page of MainActivity: the newest, trending and nearby lists with paging and
 * pull to refresh, the dots that socket news puts on their buttons, sideways swipes that vote,
 * taps on text, the round trip to a post's details, and how PostsUtils marks hashtags. Each test
 * that uses the page calls launch, which logs a new user in and keeps its token in me. list finds
 * whatever list fragment the page shows now, and the other helpers reach its RecyclerView, adapter
 * and rows through it. Touches are sent as MotionEvents straight to the views, then the main
 * looper is idled, and results that depend on the server are awaited.
 */
package com.app.nanu.tabview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.nanu.AppTestCase;
import com.app.nanu.MainActivity;
import com.app.nanu.R;
import com.app.nanu.communication.request.token.TokenService;
import com.app.nanu.communication.services.posts.response.Hashtag;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.customviews.HashtagSpan;
import com.app.nanu.customviews.SwipeToRefreshLayout;
import com.app.nanu.postdetails.PostDetailsActivity;
import com.app.nanu.utils.PostsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import backend.BackendServer;
import roboguice.RoboGuice;

/**
 * The posts page as a person uses it: the three lists, their dots, votes, tappable text, a post's
 * details and back, and a new post, against the backend stand-in.
 */
public class PostsPageTest extends AppTestCase {
    /**
     * Token of the user set by launch; it addresses socket news and reads votes back from the
     * server.
     */
    private String me;

    @Test
    public void newestListPagesOnAndPullToRefreshStartsOver() throws Exception {
        String someone = newUser();
        // Twelve posts make a full first page of ten and a second page of two.
        for (int i = 0; i < 12; i++) {
            post(someone, "{\"message\":\"post " + i + "\"}");
        }
        MainActivity activity = launch();
        // Newest first: post 11, the last one made, tops the first page.
        await("the first page, newest first", () -> count(activity) == 10 && "post 11".equals(first(activity)));

        // The first try at the next page fails; scrolling again asks anew.
        String endpoint = System.getProperty("nanu.endpoint");
        System.setProperty("nanu.endpoint", "http://127.0.0.1:1");
        // This scroll to the bottom runs with the failing address, so its page request fails; the
        // address is restored right after.
        recycler(activity).scrollBy(0, 10000);
        System.setProperty("nanu.endpoint", endpoint);
        await("the next page after the last post", () -> {
            // Each poll scrolls up a little and back to the bottom, so the list asks for the next
            // page again until it holds all twelve, ending with the oldest.
            recycler(activity).scrollBy(0, -10);
            recycler(activity).scrollBy(0, 10000);
            return count(activity) == 12 && last(activity).equals("post 0");
        });

        String fresh = "fresh bread\nat the corner bakery\nstill warm";
        // The newlines are escaped for the JSON body, so the stored post keeps its three lines.
        post(someone, "{\"message\":\"" + fresh.replace("\n", "\\n") + "\"}");
        // Back to the top as a finger does, a bit at a time, then pulled down.
        for (int i = 0; i < 10; i++) {
            recycler(activity).scrollBy(0, -300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A vertical pull on the refresh layout from y 100 down to 500.
        drag(refresh(activity), false, 100, 150, 200, 300, 400, 500);
        await("the refreshed first page replaces the list", () -> count(activity) == 10 && fresh.equals(first(activity)));
        // The row of a one-line post, bound again, grows to the three lines.
        TextView text = (TextView) recycler(activity).getChildAt(0).findViewById(R.id.post_desc);
        // The recycled row must lay out all three lines and be at least as tall as the text
        // layout.
        assertTrue(text.getLineCount() == 3 && text.getHeight() >= text.getLayout().getHeight());
    }

    @Test
    public void trendingListShowsTheMostVotedFirstAndPagesOn() throws Exception {
        String someone = newUser();
        // Made first, so it is the oldest; the two likes below put it at the top of trending.
        String favourite = post(someone, "{\"message\":\"old favourite\"}").get("id").asText();
        for (int i = 0; i < 11; i++) {
            post(someone, "{\"message\":\"post " + i + "\"}");
        }
        for (int i = 0; i < 2; i++) {
            call("PUT", "Post/updatePoints", newUser(), "{\"post_id\":\"" + favourite + "\",\"likes\":1}");
        }
        MainActivity activity = launch();
        // Waits for the first list to load before switching to trending.
        await("newest", () -> count(activity) == 10);

        list(activity).getView().findViewById(R.id.radioTrending).performClick();
        await("the trending list, most voted first", () -> list(activity) instanceof TrendingPostsFragment
                && count(activity) == 10 && "old favourite".equals(first(activity)));
        recycler(activity).scrollBy(0, 10000);
        // The second page holds the remaining two, ending with post 0.
        await("the next page", () -> count(activity) == 12 && last(activity).equals("post 0"));
    }

    @Test
    public void nearbyListPagesByTheServersDatetimeAndPage() throws Exception {
        String someone = newUser();
        for (int i = 0; i < 12; i++) {
            // Post i lies i * 0.01 degrees north of the device's place, so near 0 is nearest and
            // near 11 farthest.
            post(someone, "{\"message\":\"near " + i + "\",\"latitude\":" + (52 + i * 0.01) + ",\"longitude\":13}");
        }
        // Puts the device at the place of near 0 before the page starts.
        place(52, 13);
        MainActivity activity = launch();
        await("newest", () -> count(activity) == 10);

        list(activity).getView().findViewById(R.id.radioNearby).performClick();
        await("the nearest first", () -> list(activity) instanceof NearbyPostsFragment && count(activity) == 10
                && "near 0".equals(first(activity)) && last(activity).equals("near 9"));
        // A post made after the first page is not in the snapshot the next pages come from.
        post(someone, "{\"message\":\"newcomer\",\"latitude\":52,\"longitude\":13}");
        // The newcomer lies at the device's exact place, nearer than every other post, so the
        // second page ending at near 11 shows it was left out.
        recycler(activity).scrollBy(0, 10000);
        await("the second page of the same snapshot", () -> count(activity) == 12 && last(activity).equals("near 11"));
    }

    @Test
    public void socketNewsPutBlueDotsOnTheButtonsAndRefreshClearsThem() throws Exception {
        MainActivity activity = launch();
        // News reach the app only once its socket is open under this token.
        await("the app's socket has sent its token", () -> listening(me));

        // Two notifications and a new post should put dots on all three buttons.
        server.notify(me, 4, "A post around you", JSON.createObjectNode());
        server.notify(me, 8, "A post is trending", JSON.createObjectNode());
        post(newUser(), "{\"message\":\"news\"}");
        await("three dots", () -> dot(activity, R.id.radioNearby) && dot(activity, R.id.radioTrending)
                && dot(activity, R.id.radioNewest));
        // Refreshing the newest list clears only its own dot.
        refresh(activity).startRefreshing();
        assertEquals(Arrays.asList(false, true, true),
                Arrays.asList(dot(activity, R.id.radioNewest), dot(activity, R.id.radioNearby), dot(activity, R.id.radioTrending)));

        list(activity).getView().findViewById(R.id.radioTrending).performClick();
        await("trending", () -> list(activity) instanceof TrendingPostsFragment && list(activity).getView() != null);
        // Fresh trending news while the trending list is shown brings its dot back, and that
        // list's refresh then clears it.
        server.notify(me, 8, "A post is trending", JSON.createObjectNode());
        await("the trending dot", () -> dot(activity, R.id.radioTrending));
        refresh(activity).startRefreshing();
        assertEquals(false, dot(activity, R.id.radioTrending));
    }

    @Test
    public void swipesLikeAndDislikeWithinOneVoteAndShowTheServersPoints() throws Exception {
        String someone = newUser();
        String id = post(someone, "{\"message\":\"vote on me\"}").get("id").asText();
        // Another user's like starts the post at 1 point.
        call("PUT", "Post/updatePoints", newUser(), "{\"post_id\":\"" + id + "\",\"likes\":1}");
        MainActivity activity = launch();
        await("the post", () -> row(activity, "vote on me") != null);

        // Fractions of the row's width: left to right likes, right to left dislikes. Trace: 1
        // becomes 2 with vote 1, stays 2, goes back to 1 with vote 0, then 0 with vote -1, and
        // stays 0.
        swipe(activity, "2", 1, 0.05f, 0.8f);
        swipe(activity, "2", 1, 0.05f, 0.8f);
        swipe(activity, "1", 0, 0.8f, 0.05f);
        swipe(activity, "0", -1, 0.8f, 0.05f);
        swipe(activity, "0", -1, 0.8f, 0.05f);
        // Past half way to like, then back to the other side: no like.
        swipe(activity, "0", -1, 0.45f, 0.99f, 0.35f);
        // The server keeps my vote at -1 after the swipe that came back.
        assertEquals(-1, call("GET", "Post/newestPosts", me, null).get("data").get(0).get("my_vote").asInt());
    }

    @Test
    public void tappingAPostOpensItsDetailsAndTheRowShowsWhatTheyReturn() throws Exception {
        String someone = newUser();
        String id = post(someone, "{\"message\":\"tell me more\"}").get("id").asText();
        MainActivity activity = launch();
        await("the post", () -> row(activity, "tell me more") != null);
        // The comments are added after the row is shown, so the row still shows the old count
        // until the details return.
        for (int i = 0; i < 2; i++) {
            call("POST", "Comment", someone, "{\"post_id\":\"" + id + "\",\"comment\":\"more " + i + "\"}");
        }

        // Tapping plain description text, not a link or tag, opens the details for result with
        // request code 2221.
        tap((TextView) row(activity, "tell me more").findViewById(R.id.post_desc), "more");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(Arrays.asList(PostDetailsActivity.class.getName(), 2221),
                Arrays.asList(intent.getComponent().getClassName(), started.requestCode));
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
        RecyclerView comments = (RecyclerView) details.findViewById(R.id.post_comments_list);
        // Three items: the post header and the two comments.
        await("the comments", () -> comments.getAdapter().getItemCount() == 3 && comments.getChildCount() > 0);
        // A sideways drag on the header from x 10 to 250 likes the post.
        drag(comments.getChildAt(0).findViewById(R.id.swipe), true, 10, 250);
        await("the like", () -> "1".equals(((TextView) comments.getChildAt(0).findViewById(R.id.post_likes)).getText().toString()));
        details.closeClicked(null);

        // The details' result goes back to main, whose row then shows 2 comments, 1 point and my
        // vote 1.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        View row = row(activity, "tell me more");
        assertEquals(Arrays.asList("2", "1", 1), Arrays.asList(text(row, R.id.post_comments), text(row, R.id.post_likes),
                adapter(activity).getLastItem().getMyVote()));
    }

    @Test
    public void hashtagsAndLinksInAPostAreTappable() throws Exception {
        post(newUser(), "{\"message\":\"cat and cat at www.example.com\",\"hashtags\":[\"cat\"]}");
        MainActivity activity = launch();
        // The message as shown, with each occurrence of the tag marked.
        await("the post", () -> row(activity, "#cat and #cat at www.example.com") != null);
        TextView text = (TextView) row(activity, "#cat and #cat at www.example.com").findViewById(R.id.post_desc);

        tap(text, "www.example");
        assertEquals("http://www.example.com", shadowOf(activity).getNextStartedActivity().getDataString());
        // The second #cat is tapped; the pager moves to page 2 with a title naming the tag.
        tap(text, "#cat at");
        await("the hashtag's posts", () -> ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem() == 2
                && activity.findViewById(R.id.hashtag_title) != null
                && ((TextView) activity.findViewById(R.id.hashtag_title)).getText().toString().contains("cat"));
    }

    @Test
    public void aWordThatIsAHashtagBecomesATagEachTimeItOccurs() {
        Context context = RuntimeEnvironment.getApplication();
        Post post = new Post();
        // Tags match whole words in any case: Cat and cat become tags, while category stays plain.
        post.setMessage("Cat and dog, cat is here; no category");
        post.setHashtags(Arrays.asList(hashtag("dog"), hashtag("cat")));
        TextView text = new TextView(context);
        PostsUtils.loadDescription(context, new View(context), text, post);

        Spanned spanned = (Spanned) text.getText();
        assertEquals("#Cat and #dog, #cat is here; no category", spanned.toString());
        StringBuilder tags = new StringBuilder();
        for (HashtagSpan span : spanned.getSpans(0, spanned.length(), HashtagSpan.class)) {
            tags.append(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span))).append(' ');
        }
        // The spans come in the order of the hashtag list, dog first and then both cat
        // occurrences, not in text order.
        assertEquals("#dog #Cat #cat ", tags.toString());
    }

    // ---- helpers ----

    private MainActivity launch() throws Exception {
        // A new user for each launch; its token goes to TokenService before the activity is built,
        // so the app starts as that user.
        me = newUser();
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(TokenService.class).handleNewToken(me);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void place(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time and stored as the last known GPS location.
        location.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The list the posts page shows now. */
    private static Fragment list(MainActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof InitialScreenFragment) {
                // The list is the child fragment in fragment_empty of InitialScreenFragment; the
                // result is null while that page is not attached.
                return page.getChildFragmentManager().findFragmentById(R.id.fragment_empty);
            }
        }
        return null;
    }

    private static RecyclerView recycler(MainActivity activity) {
        return (RecyclerView) list(activity).getView().findViewById(R.id.recyclerView);
    }

    private static SwipeToRefreshLayout refresh(MainActivity activity) {
        return (SwipeToRefreshLayout) list(activity).getView().findViewById(R.id.swipe_to_refresh);
    }

    private static PostsRecyclerViewAdapter adapter(MainActivity activity) {
        return (PostsRecyclerViewAdapter) recycler(activity).getAdapter();
    }

    private static int count(MainActivity activity) {
        Fragment list = list(activity);
        // Returns -1 while no list view exists, so awaits on a count keep polling instead of
        // throwing.
        return list == null || list.getView() == null ? -1 : adapter(activity).getItemCount();
    }

    private static String last(MainActivity activity) {
        return adapter(activity).getLastItem().getMessage();
    }

    private static String first(MainActivity activity) {
        // Text of the first attached row, which is the top of the list only while it is scrolled
        // to the top; null when the list is empty.
        return count(activity) > 0 && recycler(activity).getChildCount() > 0 ? text(recycler(activity).getChildAt(0), R.id.post_desc) : null;
    }

    /** The shown row with this text, or null. */
    private static View row(MainActivity activity, String text) {
        Fragment list = list(activity);
        if (list == null || list.getView() == null) {
            return null;
        }
        RecyclerView recycler = recycler(activity);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (text.equals(text(recycler.getChildAt(i), R.id.post_desc))) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean dot(MainActivity activity, int button) {
        // Index 3 of getCompoundDrawables is the bottom drawable; any drawable there counts as a
        // dot.
        return ((TextView) list(activity).getView().findViewById(button)).getCompoundDrawables()[3] != null;
    }

    private boolean listening(String token) {
        try {
            // Reads the server's private sockets map by reflection; the token is listening once it
            // is a key there.
            Field sockets = BackendServer.class.getDeclaredField("sockets");
            sockets.setAccessible(true);
            // The map is read while holding the server object's monitor.
            synchronized (server) {
                return ((Map<?, ?>) sockets.get(server)).containsKey(token);
            }
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    private static Hashtag hashtag(String name) {
        Hashtag hashtag = new Hashtag();
        hashtag.setHashtag(name);
        return hashtag;
    }

    /**
     * A swipe through these fractions of the row's width; when the heart and the request are done
     * the row shows the points and the post keeps the vote.
     */
    private void swipe(MainActivity activity, String points, int myVote, float... at) {
        View row = row(activity, "vote on me");
        for (int i = 0; i < at.length; i++) {
            // Turns the fractions into x positions in pixels, changing the caller's array in
            // place.
            at[i] *= row.getWidth();
        }
        drag(row, true, at);
        // One second of looper time lets the swipe's delayed work run before the points are
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("points " + points, () -> points.equals(text(row(activity, "vote on me"), R.id.post_likes)));
        // The adapter's last item is the only post here, so its vote is the one the row shows.
        assertEquals(myVote, adapter(activity).getLastItem().getMyVote());
    }

    /** A finger put down at the first place, moved through the others and lifted at the last. */
    private static void drag(View view, boolean sideways, float... at) {
        long time = SystemClock.uptimeMillis();
        // The fixed coordinate: half the height for a sideways drag, half the width for a vertical
        // one.
        float across = sideways ? view.getHeight() / 2f : view.getWidth() / 2f;
        for (int i = 0; i < at.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = sideways ? at[i] : across;
            float y = sideways ? across : at[i];
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, action, x, y, 0));
            // Up is sent at the last point only when there are at least two points, so a single
            // value leaves the finger down.
            if (i > 0 && i == at.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the text where the given words start. */
    private static void tap(TextView text, String words) {
        Layout layout = text.getLayout();
        // One character into the words, so x is the left edge of their second character and falls
        // inside them; if the words are missing, indexOf gives -1 and the tap lands at offset 0.
        int offset = text.getText().toString().indexOf(words) + 1;
        int line = layout.getLineForOffset(offset);
        // Layout coordinates are shifted by the total padding to become view coordinates; y is the
        // middle of the line.
        float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        long time = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at one place make a tap that link and tag spans respond to.
        text.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
