/*
 * Robolectric tests of MessagesActivity, the conversation list, run against AppTestCase's server.
 * identity creates a person and hands the token to TokenService, so the app acts as that person.
 * message sends a chat message about a post to that person through the Message endpoint, and
 * unread reads the have_new count. The first test checks the rows' text, colour and time, that
 * opening marks them read, a reload after new messages, and opening ChatActivity. The second test
 * swipes a row and confirms the deletion.
 */
package com.app.nanu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.nanu.AppTestCase;
import com.app.nanu.MainActivity;
import com.app.nanu.R;
import com.app.nanu.chat.ChatActivity;
import com.app.nanu.communication.request.token.TokenService;
import com.app.nanu.dialogs.ConfirmDialog;
import com.app.nanu.utils.PostsUtils;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import roboguice.RoboGuice;

/**
 * The conversation list of the app's person, whom others write to on the backend stand-in.
 */
public class MessagesTest extends AppTestCase {

    private String identity() throws Exception {
        String me = newUser();
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(TokenService.class).handleNewToken(me);
        return me;
    }

    /**
     * post_id is taken from the created post's id, and type is passed through unchanged, for
     * example "text" or "image".
     */
    private JsonNode message(String from, String to, JsonNode post, String type, String text) throws Exception {
        return call("POST", "Message/", from, "{\"post_id\":\"" + post.get("id").asText() + "\",\"message\":\"" + text
                + "\",\"other_user_id\":\"" + to + "\",\"type\":\"" + type + "\"}").get("data");
    }

    private int unread(String token) {
        try {
            // Failures are rethrown unchecked so unread can be used inside await conditions.
            return call("GET", "Message/haveMessages", token, null).get("data").get("have_new").asInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> rows(MessagesActivity list) {
        return texts(list.findViewById(R.id.recyclerView));
    }

    /**
     * Only rows currently laid out as children of the list are searched. Text that is not shown
     * ends in an AssertionError.
     */
    private static View row(MessagesActivity list, String text) {
        ViewGroup recyclerView = (ViewGroup) list.findViewById(R.id.recyclerView);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            if (texts(recyclerView.getChildAt(i)).contains(text)) {
                return recyclerView.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void conversationsAreListedMarkedReadReloadedAndOpened() throws Exception {
        String me = identity();
        String reader = newUser();
        String author = newUser();
        JsonNode mine = post(me, "{\"message\":\"my post\",\"colour\":3}");
        JsonNode theirs = post(author, "{\"message\":\"their post\",\"colour\":5}");
        message(reader, me, mine, "text", "about your post");
        message(author, me, theirs, "image", "image9.jpg");
        // Both messages are unread before the app is opened.
        assertEquals(2, unread(me));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The messages button starts MessagesActivity, which is then built by hand from the
        // captured intent.
        main.findViewById(R.id.radioMessages).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        MessagesActivity list = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        // The image message's row shows "Image" rather than the file name that was sent.
        await("both conversations", () -> rows(list).contains("about your post") && rows(list).contains("Image"));
        View background = row(list, "about your post").findViewById(R.id.message_background);
        // The row's background takes the colour of the post it is about, colour 3, resolved
        // through PostsUtils.
        assertEquals(PostsUtils.getColour(list, 3), ((ColorDrawable) background.getBackground()).getColor());
        // The second text inside the background is the message time, two digits, a colon, two
        // digits.
        assertTrue(texts(background).get(1).matches("\\d\\d:\\d\\d"));
        // Showing the list marks both conversations read on the server.
        await("both are read", () -> unread(me) == 0);

        // Two messages in quick succession: two reloads at once.
        message(reader, me, mine, "text", "are you there");
        message(author, me, theirs, "text", "hello again");
        Thread.sleep(300);
        await("the list reloads", () -> rows(list).contains("are you there") && rows(list).contains("hello again"));
        // With two conversations, each showing its latest message and time, the list must still
        // hold four texts after both reloads. Overlapping reloads must not add a row twice.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, rows(list).size());

        // The tapped row opens ChatActivity for the other person in that conversation.
        row(list, "are you there").findViewById(R.id.message_background).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(reader, intent.getStringExtra("other_user"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        await("the chat", () -> texts(chat.findViewById(R.id.chat_list)).contains("about your post")
                && texts(chat.findViewById(R.id.chat_list)).contains("are you there"));
        // Tapping the post at the top of the chat shows the post summary dialog with that post's
        // text.
        chat.findViewById(R.id.post_container).performClick();
        await("the post on top opens", () -> chat.getSupportFragmentManager().findFragmentByTag("post-summary-dialog") != null);
        assertTrue(texts(chat.getSupportFragmentManager().findFragmentByTag("post-summary-dialog").getView()).contains("my post"));
    }

    @Test
    public void swipingAndConfirmingDeletesAConversation() throws Exception {
        String me = identity();
        JsonNode mine = post(me, "{\"message\":\"my post\"}");
        message(newUser(), me, mine, "text", "keep me");
        message(newUser(), me, mine, "text", "delete me");
        MessagesActivity list = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        await("both conversations", () -> rows(list).contains("keep me") && rows(list).contains("delete me"));

        // Dragging the row leftwards brings up the confirm dialog.
        swipe(row(list, "delete me"));
        ConfirmDialog confirm = (ConfirmDialog) list.getSupportFragmentManager().findFragmentByTag("confirm");
        assertTrue(texts(confirm.getView()).contains("Delete this conversation?"));
        confirm.getView().findViewById(R.id.dialog_confirm).performClick();

        await("it leaves the list", () -> !rows(list).contains("delete me"));
        assertTrue(rows(list).contains("keep me"));
        // The server must keep exactly one conversation, whose last message is "keep me".
        JsonNode left = call("GET", "Message/conversations", me, null).get("data");
        assertEquals(1, left.size());
        assertEquals("keep me", left.get(0).get("last_message").get("message").asText());
    }

    /**
     * A finger dragged from the right edge to a fifth of the row.
     */
    private static void swipe(View row) {
        // Worked example for a row 400 px wide: down at x 395, moves from 375 in 20 px steps down
        // to 95 (while x is above 80), up at 80. Event times rise 1 ms per pixel travelled,
        // reaching 400 ms at the up event.
        int width = row.getWidth();
        float y = row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width - 5, y, 0));
        for (int x = width - 25; x > width / 5; x -= 20) {
            row.dispatchTouchEvent(MotionEvent.obtain(down, down + width - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + width, MotionEvent.ACTION_UP, width / 5, y, 0));
        // Idling runs the posted work, so the confirm dialog's transaction is committed before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
