/*
 * Tests of ChatActivity with the app signed in as one person and another person acting through the
 * base class's HTTP calls. A chat is opened by an Intent carrying the post, the other user and an
 * optional conversation id; its rows are read back as the shown texts under chat_list, in drawing
 * order. Some tests hold the server object's monitor while sending, so the in-flight state
 * (cleared field, "Sending…" placeholder) can be checked before any answer is handled. The last
 * test drives ChatAdapter directly, without the server.
 */
package com.app.nanu.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.nanu.AppTestCase;
import com.app.nanu.R;
import com.app.nanu.communication.mapping.CustomObjectMapper;
import com.app.nanu.communication.request.token.TokenService;
import com.app.nanu.communication.services.messages.response.Message;
import com.app.nanu.communication.services.messages.response.MessagesResponse;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.crop.CropActivity;
import com.app.nanu.dialogs.ChatImageDialog;
import com.app.nanu.dialogs.ConfirmDialog;
import com.app.nanu.utils.PostsUtils;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.event.EventManager;

/**
 * The chat between the app's person and another one on the backend stand-in.
 */
public class ChatTest extends AppTestCase {

    /**
     * Makes a new person on the server and hands their token to the app's TokenService, so the
     * app's later requests are made as that person; the token is returned so tests can compare
     * senders with it.
     */
    private String identity() throws Exception {
        String me = newUser();
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(TokenService.class).handleNewToken(me);
        return me;
    }

    /**
     * Uses the app's own mapper, so the server JSON is read with the same field naming the app
     * applies to network replies.
     */
    private static Post bean(JsonNode post) throws Exception {
        return new CustomObjectMapper().treeToValue(post, Post.class);
    }

    /**
     * The chat as a post's chat icon opens it, or as the conversation list does with an id.
     */
    private static ChatActivity open(Post post, String otherUser, String conversationId) {
        // A null conversation id leaves the chat to find the conversation on its own, as when it
        // is opened from a post.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("post", post).putExtra("other_user", otherUser).putExtra("conversation_id", conversationId);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * The JSON is built by string concatenation, so the text is passed through unescaped; the
     * tests use plain words. Returns the created message from the envelope's data.
     */
    private JsonNode message(String from, String to, JsonNode post, String text) throws Exception {
        return call("POST", "Message/", from, "{\"post_id\":\"" + post.get("id").asText() + "\",\"message\":\"" + text
                + "\",\"other_user_id\":\"" + to + "\",\"type\":\"text\"}").get("data");
    }

    /**
     * The tests read element 0 of this list, each with at most one conversation per person in
     * play.
     */
    private JsonNode conversations(String token) throws Exception {
        return call("GET", "Message/conversations", token, null).get("data");
    }

    /**
     * The text is set first because the send button is enabled only once the field holds a
     * non-blank text.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText(text);
        chat.findViewById(R.id.chat_send_button).performClick();
    }

    private static List<String> rows(ChatActivity chat) {
        return texts(chat.findViewById(R.id.chat_list));
    }

    /**
     * The shown row (its chat_item_container) holding the text.
     */
    private static LinearLayout row(ChatActivity chat, String text) {
        // Only direct children of the list are checked, so a match anywhere inside a row yields
        // that whole row; no match fails the test.
        ViewGroup list = (ViewGroup) chat.findViewById(R.id.chat_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return (LinearLayout) list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void firstMessageFromAReaderReachesTheAuthor() throws Exception {
        String me = identity();
        String author = newUser();
        JsonNode post = post(author, "{\"message\":\"a cat\"}");
        ChatActivity chat = open(bean(post), author, null);
        View sendButton = chat.findViewById(R.id.chat_send_button);
        EditText edit = (EditText) chat.findViewById(R.id.chat_edit_text);

        // An empty field leaves the send button disabled.
        assertFalse(sendButton.isEnabled());
        edit.setText("  ");
        assertFalse("blanks are no message", sendButton.isEnabled());
        edit.setText("hello author");
        assertTrue(sendButton.isEnabled());
        synchronized (server) {
            // The server waits, so the message is seen while it is sent.
            sendButton.performClick();
            // Idling runs the click's main-thread work, so the placeholder row with "Sending…" and
            // the cleared field can be asserted while the reply is held back.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", edit.getText().toString());
            assertFalse(sendButton.isEnabled());
            assertEquals(Arrays.asList("hello author", "Sending…"), rows(chat));
        }

        // The next message is written before the first one's answer is handled.
        while (conversations(author).size() == 0) {
            Thread.sleep(10);
        }
        // The main looper is not idled during this wait, so even an arrived reply to the first
        // message is not yet handled when the second one is sent.
        Thread.sleep(300);
        send(chat, "are you there");
        // Two messages give four texts, each message text followed by its time, once no row still
        // says "Sending…".
        await("the server's copies replace the placeholders", () -> rows(chat).size() == 4 && !rows(chat).contains("Sending…"));
        assertEquals("hello author", rows(chat).get(0));
        // Once confirmed, the time in hours and minutes takes the place of "Sending…".
        assertTrue(rows(chat).get(1).matches("\\d\\d:\\d\\d"));
        View mine = row(chat, "hello author").findViewById(R.id.chat_bubble);
        // Own bubbles are laid out with their left edge past the middle of the row.
        assertTrue("my bubble has a height, on the right", mine.getHeight() > 0 && mine.getLeft() > row(chat, "hello author").getWidth() / 2);
        // The author's conversation ends with the second message, sent with my token, so both
        // sends went into one conversation.
        JsonNode last = conversations(author).get(0).get("last_message");
        assertEquals("are you there", last.get("message").asText());
        assertEquals(me, last.get("token").asText());
    }

    @Test
    public void replyArrivesLiveAndTheChatFromThePostFindsTheConversation() throws Exception {
        String me = identity();
        String author = newUser();
        // Colour index 4 is compared later with the other person's bubble background.
        JsonNode post = post(author, "{\"message\":\"a cat\",\"colour\":4}");
        // A second post by the same author gives a second conversation, used to check that its
        // messages are filtered out.
        JsonNode other = post(author, "{\"message\":\"a dog\"}");
        ChatActivity chat = open(bean(post), author, null);
        List<Boolean> onMain = new ArrayList<>();
        // Records, for each Message event on the chat's EventManager, whether the observer ran on
        // the main thread.
        RoboGuice.getInjector(chat).getInstance(EventManager.class).registerObserver(Message.class,
                m -> onMain.add(Looper.myLooper() == Looper.getMainLooper()));
        send(chat, "question");
        await("sent", () -> rows(chat).contains("question") && !rows(chat).contains("Sending…"));

        // The other post's message goes out first, so it is not merely still on its way when the
        // reply is checked.
        message(author, me, other, "about the dog");
        message(author, me, post, "answer");
        await("the reply arrives", () -> rows(chat).contains("answer"));
        assertFalse("another conversation stays out", rows(chat).contains("about the dog"));
        assertFalse("each message event comes on the main thread", onMain.contains(false));
        View theirs = row(chat, "answer").findViewById(R.id.chat_bubble);
        // Their bubble ends left of the row's middle and is filled with the post's colour.
        assertTrue("their bubble has a height, on the left", theirs.getHeight() > 0 && theirs.getRight() < row(chat, "answer").getWidth() / 2);
        assertEquals(PostsUtils.getColour(chat, 4), ((ColorDrawable) theirs.getBackground()).getColor());

        // A new chat opened from the same post with no conversation id has to look up the existing
        // conversation and load its history in sending order.
        ChatActivity again = open(bean(post), author, null);
        await("the conversation is found", () -> rows(again).contains("answer"));
        assertTrue(rows(again).indexOf("question") < rows(again).indexOf("answer"));
    }

    @Test
    public void messageOfAnotherConversationStaysOutOfAnEmptyChat() throws Exception {
        String me = identity();
        String author = newUser();
        ChatActivity chat = open(bean(post(author, "{\"message\":\"a cat\"}")), author, null);
        // Asks the server to push a notification to me and retries until its toast shows, so the
        // app's socket is known to be open for me before the message is sent.
        await("the socket is mine", () -> {
            server.notify(me, 7, "", null);
            return "New notification 7".equals(ShadowToast.getTextOfLatestToast());
        });
        message(author, me, post(author, "{\"message\":\"a dog\"}"), "about the dog");
        // The message's notification toast shows that it reached the app.
        await("it arrives", () -> "New notification 3".equals(ShadowToast.getTextOfLatestToast()));
        // The message belongs to another post's conversation, so this chat, which has no
        // conversation yet, must stay empty.
        assertEquals(Collections.emptyList(), rows(chat));
    }

    @Test
    public void pictureIsCroppedConfirmedUploadedAndOpened() throws Exception {
        identity();
        String author = newUser();
        JsonNode post = post(author, "{\"message\":\"a cat\"}");
        ChatActivity chat = open(bean(post), author, null);
        View attach = chat.findViewById(R.id.chat_attach_photo);
        // The first tap on the attach button only selects it; the second opens the crop screen for
        // a result.
        attach.performClick();
        assertTrue("the first tap focuses the field", attach.isSelected());
        attach.performClick();
        ShadowActivity.IntentForResult crop = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The result at the end is handed back with this same intent, so it carries request code
        // 21.
        assertEquals(21, crop.requestCode);

        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        // The album choice asks for a picture; the test answers that request itself with a content
        // Uri.
        cropActivity.findViewById(R.id.dialog_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cropActivity).getNextStartedActivityForResult();
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/picture/1");
        // The shadow resolver serves an 80×60 PNG for the picked Uri, so the crop screen can
        // decode it.
        shadowOf(cropActivity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(cropActivity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // current() reads whichever fragment fills fragment_container now, since each step
        // replaces it.
        await("the crop screen", () -> current(cropActivity).findViewById(R.id.img) != null);
        current(cropActivity).findViewById(R.id.crop_confirm).performClick();
        await("the confirm screen", () -> current(cropActivity).findViewById(R.id.image_croped) != null);
        // The confirm screen reuses the crop_confirm id; this tap finishes the crop activity with
        // RESULT_OK.
        current(cropActivity).findViewById(R.id.crop_confirm).performClick();
        assertTrue(cropActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());

        // The crop activity's result intent is delivered to the chat as if that activity had
        // returned it.
        shadowOf(chat).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropActivity).getResultIntent());
        await("asked", () -> chat.getSupportFragmentManager().findFragmentByTag("confirm") != null);
        View dialog = ((ConfirmDialog) chat.getSupportFragmentManager().findFragmentByTag("confirm")).getView();
        assertTrue(texts(dialog).contains("Send this image?"));
        dialog.findViewById(R.id.dialog_confirm).performClick();

        // An image row shows no message text, only its time, so one row yields a single text.
        await("the picture is sent", () -> rows(chat).size() == 1 && rows(chat).get(0).matches("\\d\\d:\\d\\d"));
        JsonNode last = conversations(author).get(0).get("last_message");
        assertEquals("image", last.get("type").asText());
        try (InputStream in = new URL("http://127.0.0.1:" + server.getHttpPort() + "/" + last.get("message").asText()).openStream()) {
            // The bytes 0xFF 0xD8 open every JPEG stream, so the uploaded file is a JPEG even
            // though a PNG was picked.
            assertTrue("the upload is a JPEG", in.read() == 0xFF && in.read() == 0xD8);
        }
        View image = ((ViewGroup) chat.findViewById(R.id.chat_list)).getChildAt(0).findViewById(R.id.chat_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        await("the picture opens", () -> chat.getSupportFragmentManager().findFragmentByTag("image_dialog") instanceof ChatImageDialog);
    }

    /**
     * The crop activity shows its steps as fragments in fragment_container; this returns the
     * current one's view.
     */
    private static View current(CropActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    @Test
    public void failedSendShowsTheErrorAndRemovesTheMessage() throws Exception {
        String me = identity();
        // The post is someone else's, but the chat's other user is me, so the server refuses the
        // send.
        JsonNode post = post(newUser(), "{\"message\":\"a cat\"}");
        // The server refuses a message to oneself.
        ChatActivity chat = open(bean(post), me, null);
        synchronized (server) {
            send(chat, "to myself");
            shadowOf(Looper.getMainLooper()).idle();
            // While the reply is held back, the message is already shown as its placeholder.
            assertTrue(rows(chat).contains("to myself"));
        }
        // The refusal shows a dialog tagged "dialog" and then removes the placeholder row.
        await("the error", () -> chat.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        await("the message is gone", () -> rows(chat).isEmpty());
    }

    @Test
    public void placeholderAndItsServerCopyShowOnce() {
        // An empty Post is enough here, because only the adapter's list handling is tested.
        ChatAdapter adapter = new ChatAdapter(RuntimeEnvironment.getApplication(), new Post());
        adapter.setConversationID("7");
        Message placeholder = new Message();
        placeholder.setId("SENDING-1");
        placeholder.setType("text");
        placeholder.setMessage("hi");
        adapter.add(placeholder);
        Message copy = new Message();
        copy.setId("12");
        copy.setType("text");
        copy.setMessage("hi");
        copy.setConversationId("7");
        MessagesResponse reload = new MessagesResponse();
        reload.setMessages(Collections.singletonList(copy));

        // The reload already brings the server copy before the placeholder is replaced, and
        // afterwards only one item, with the server id 12, may remain.
        adapter.addAll(reload);
        adapter.replace(copy, "SENDING-1");
        assertEquals(1, adapter.getItemCount());
        assertEquals("12", adapter.getItem(0).getId());
    }
}
