/*
 * Robolectric tests of the own-posts page in MainActivity and of the notifications dialog, run
 * against AppTestCase's server. start creates a person and hands the token to TokenService. launch
 * builds MainActivity and selects page 0 of the view pager. Both write the shared fields me and
 * activity, so start must run before launch, and launch before openDialog or row. The tests cover
 * paging twelve own posts and the bar's blue dots, opening the drawer, paging notifications and
 * marking them read, and what tapping each kind of notification opens.
 */
package com.app.nanu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nanu.AppTestCase;
import com.app.nanu.MainActivity;
import com.app.nanu.R;
import com.app.nanu.chat.ChatActivity;
import com.app.nanu.communication.request.token.TokenService;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.customviews.BlueDotRadioButton;
import com.app.nanu.postdetails.PostDetailsActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import roboguice.RoboGuice;

/**
 * The own-posts page and the notifications dialog, as the app user (me) meets them.
 */
public class UserPostsTest extends AppTestCase {

    /**
     * Set by start; every server call in a test is made under this token.
     */
    private String me;
    private MainActivity activity;

    /**
     * The app started with its own identity on the own-posts page.
     */
    private void start() throws Exception {
        me = newUser();
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(TokenService.class).handleNewToken(me);
    }

    private void launch() {
        // Page 0 of the view pager is the own-posts page.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(0);
    }

    private int unreadNotifications() {
        try {
            // Failures are rethrown unchecked so the count can be used inside await conditions.
            return call("GET", "Notification/haveNotifications", me, null).get("data").get("have_new").asInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private NotificationsFragment openDialog() {
        activity.findViewById(R.id.radioActivity).performClick();
        // A dialog fragment appears only after its transaction is committed, so the tag is waited
        // for rather than read at once.
        await("the activity button opens the notifications dialog",
                () -> activity.getSupportFragmentManager().findFragmentByTag("notifications") != null);
        return (NotificationsFragment) activity.getSupportFragmentManager().findFragmentByTag("notifications");
    }

    /**
     * The dialog's row showing the text (scrolled to, once listed).
     */
    private View row(NotificationsFragment dialog, String text) {
        RecyclerView list = (RecyclerView) dialog.getView().findViewById(R.id.recyclerView);
        View[] found = new View[1];
        // Each check scans the rows laid out at that moment. When the text is missing, it scrolls
        // to the last item so more rows are laid out, which can bring in the next page, and checks
        // again.
        await("the row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return false;
        });
        return found[0];
    }

    @Test
    public void ownPostsArePagedWithTheBarAndItsBlueDots() throws Exception {
        start();
        String other = newUser();
        JsonNode first = post(me, "{\"message\":\"mine 0\"}");
        // Twelve own posts are made, "mine 0" to "mine 11". The newest shows first, and "mine 0"
        // appears only after scrolling.
        for (int i = 1; i < 12; i++) {
            post(me, "{\"message\":\"mine " + i + "\"}");
        }
        post(other, "{\"message\":\"not mine\"}");
        // The other person's message about the first post must produce both blue dots checked
        // below.
        call("POST", "Message/", other, "{\"post_id\":\"" + first.get("id").asText() + "\",\"message\":\"hi\",\"other_user_id\":\"" + me + "\"}");
        launch();

        View page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserPostsFragment).findFirst().get().getView();
        RecyclerView posts = (RecyclerView) page.findViewById(R.id.recyclerView);
        await("the newest own post first", () -> texts(page).contains("mine 11"));
        assertFalse(texts(page).contains("not mine"));
        await("the second page when scrolled to the end", () -> {
            posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
            return texts(page).contains("mine 0");
        });
        // Exactly twelve items after both pages, so the other person's post is never listed.
        assertEquals(12, posts.getAdapter().getItemCount());

        BlueDotRadioButton activityButton = (BlueDotRadioButton) page.findViewById(R.id.radioActivity);
        BlueDotRadioButton messagesButton = (BlueDotRadioButton) page.findViewById(R.id.radioMessages);
        // Index 3 of getCompoundDrawables is the bottom drawable, where the dot is drawn.
        await("blue dots for the unread chat and its notification",
                () -> messagesButton.getCompoundDrawables()[3] != null && activityButton.getCompoundDrawables()[3] != null);

        messagesButton.performClick();
        Intent messages = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), messages.getComponent().getClassName());
        assertTrue(messages.getBooleanExtra("BLUR", false));
        assertNull("a tapped dot goes", messagesButton.getCompoundDrawables()[3]);
        page.findViewById(R.id.radioMenu).performClick();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.mDrawerLayout);
        // Each draw of the window moves the drawer's slide on, so the wait draws again until the
        // drawer reports open.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // The drawer slides as it is drawn.
        await("menu opens the drawer", () -> {
            activity.getWindow().getDecorView().draw(canvas);
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void theDialogListsPagesOfNotificationsAndMarksThemRead() throws Exception {
        start();
        for (int i = 0; i < 12; i++) {
            // Twelve notifications of type 1, "vote 0" to "vote 11", each carrying a post id.
            server.notify(me, 1, "vote " + i, JSON.createObjectNode().put("id", "p" + i));
        }
        launch();
        BlueDotRadioButton activityButton = (BlueDotRadioButton) activity.findViewById(R.id.radioActivity);
        await("a blue dot on activity", () -> activityButton.getCompoundDrawables()[3] != null);

        NotificationsFragment dialog = openDialog();
        View newest = row(dialog, "vote 11");
        assertTrue(texts(newest).contains("just now"));
        // A type 1 row shows the heart circle icon.
        assertEquals("the row's icon", R.drawable.circle_heart, shadowOf(((ImageView) newest.findViewById(R.id.notification_image)).getDrawable()).getCreatedFromResId());
        row(dialog, "vote 0");
        // Once the oldest row is reached, the adapter holds all twelve, so both pages were loaded.
        assertEquals(12, ((RecyclerView) dialog.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        await("every listed notification is marked read", () -> unreadNotifications() == 0);
    }

    @Test
    public void tappingANotificationOpensItsPostChatOrHashtag() throws Exception {
        start();
        String other = newUser();
        JsonNode mine = post(me, "{\"message\":\"my post\"}");
        launch();
        server.notify(me, 2, "a comment", mine);
        // The first notification carries a post, the second a hashtag; the assertions below check
        // what tapping each one opens.
        server.notify(me, 6, "trending #cats", JSON.createObjectNode().put("hashtag", "cats"));
        // The chat message adds a third row, "New message".
        call("POST", "Message/", other, "{\"post_id\":\"" + mine.get("id").asText() + "\",\"message\":\"hi\",\"other_user_id\":\"" + me + "\"}");
        ShadowActivity shadow = shadowOf(activity);

        row(openDialog(), "a comment").performClick();
        ShadowActivity.IntentForResult details = shadow.getNextStartedActivityForResult();
        assertEquals(PostDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals(2221, details.requestCode);
        assertEquals(mine.get("id").asText(), ((Post) details.intent.getSerializableExtra("post")).getId());
        await("the dialog closes", () -> activity.getSupportFragmentManager().findFragmentByTag("notifications") == null);
        // The queue is cleared so the checks that follow see only the starts from the chat row.
        shadow.clearNextStartedActivities();

        row(openDialog(), "New message").performClick();
        await("the chat opens over the conversations", () -> shadow.peekNextStartedActivity() != null);
        Intent chat = shadow.getNextStartedActivity();
        // The queue holds ChatActivity first and MessagesActivity after it.
        assertEquals(MessagesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other, chat.getStringExtra("other_user"));
        assertEquals(mine.get("id").asText(), ((Post) chat.getSerializableExtra("post")).getId());

        row(openDialog(), "trending #cats").performClick();
        // The hashtag notification switches the view pager to page 2 before the hashtag's title
        // appears.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        await("the hashtag's page", () -> activity.findViewById(R.id.hashtag_title) != null
                && ((TextView) activity.findViewById(R.id.hashtag_title)).getText().toString().contains("cats"));
    }
}
