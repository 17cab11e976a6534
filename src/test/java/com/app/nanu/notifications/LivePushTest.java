/*
 * Drives MainActivity under Robolectric against the test server inherited from AppTestCase,
 * starting with no token held, and checks what live events do on screen. It covers the sliding
 * banner and its timing and drag, the blue dots on the tabs, the notifications dialog, a push
 * subscription that follows the settings checkbox and the token, and a push broadcast turned into
 * a status bar notification. Helpers reach the app's injected objects through RoboGuice, advance
 * the paused main looper in fixed steps, and read the banner's position and the tabs' drawables.
 * The view helpers all read the activity field, so a test assigns it before calling them.
 */
package com.app.nanu.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nanu.AppTestCase;
import com.app.nanu.MainActivity;
import com.app.nanu.R;
import com.app.nanu.application.NanuActivity;
import com.app.nanu.communication.request.token.TokenService;
import com.app.nanu.customviews.BlueDotRadioButton;
import com.app.nanu.customviews.DragableView;
import com.app.nanu.user.NotificationsFragment;
import com.app.nanu.user.settings.SettingsSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import roboguice.RoboGuice;

/**
 * Live events over the web socket and push, from the very first start (no token held yet).
 */
public class LivePushTest extends AppTestCase {

    /**
     * dot, bannerShows, bannerHidden and touch all read this field, so a test must set it before
     * using any of them.
     */
    private MainActivity activity;

    /**
     * Asks the application's RoboGuice injector rather than constructing the type, so the test
     * works with the app's own bindings and sees what the app itself was handed.
     */
    private static <T> T get(Class<T> type) {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(type);
    }

    /**
     * Null until the first token arrives; the tests use it both as the user key for server calls
     * and as the sign that startup has finished.
     */
    private static String me() {
        return get(TokenService.class).getToken();
    }

    /**
     * Moves the main looper's virtual clock forward and runs each task that falls due; real time
     * does not pass, so background threads get no extra time from this alone.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper for about a second, while replies that may come arrive.
     */
    private static void settle() throws InterruptedException {
        // Fifty rounds of 20 ms looper time plus 10 ms real sleep: the looper time lets timed
        // tasks run, and the sleep lets background replies arrive and queue work on the main
        // looper.
        for (int i = 0; i < 50; i++) {
            run(20);
            Thread.sleep(10);
        }
    }

    private boolean dot(int id) {
        // getCompoundDrawables returns left, top, right and bottom, so index 3 is the bottom
        // drawable; the dot counts as shown whenever one is set there.
        return ((BlueDotRadioButton) activity.findViewById(id)).getCompoundDrawables()[3] != null;
    }

    /**
     * The banner rests with its strip's text on the screen.
     */
    private boolean bannerShows(String text) {
        DragableView banner = (DragableView) activity.findViewById(R.id.dragableView);
        TextView desc = (TextView) banner.findViewById(R.id.notification_desc);
        int[] at = new int[2];
        desc.getLocationOnScreen(at);
        // The text alone is not enough: the banner must be at its initial position and the strip
        // must lie fully inside the decor view vertically, so a banner still sliding in or dragged
        // partly off screen fails.
        return desc.getText().toString().equals(text) && banner.isOnInitialPosition()
                && at[1] >= 0 && at[1] + desc.getHeight() <= activity.getWindow().getDecorView().getHeight();
    }

    private boolean bannerHidden() {
        DragableView banner = (DragableView) activity.findViewById(R.id.dragableView);
        // Hidden here means exactly that y equals the banner's own height; a banner caught part
        // way down does not count.
        return banner.getY() == banner.getHeight();
    }

    /**
     * A MotionEvent carries the down time of its gesture, so ACTION_DOWN records it here and the
     * later moves and up reuse it.
     */
    private long down;

    private void touch(int action, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            down = SystemClock.uptimeMillis();
        }
        // x is fixed at 100; y is in window coordinates and metaState is 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    @Test
    public void socketEventsShowTheBannerAndBlueDotsFromTheFirstStart() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // New posts (type 7) are pushed to the token's sockets only, and stored nowhere.
        await("the socket is the token's once the first token arrived", () -> {
            // The notify is sent again on each check, because an event sent before the socket
            // belongs to the token is lost; the condition becomes true only after one of these
            // events lights the newest tab's dot.
            if (me() != null) {
                server.notify(me(), 7, "", null);
            }
            return dot(R.id.radioNewest);
        });

        // The notice payload is the post that post(me(), ...) creates for this user.
        server.notify(me(), 2, "A comment on your post", post(me(), "{\"message\":\"mine\"}"));
        await("the banner slides in", () -> bannerShows("A comment on your post"));
        ImageView icon = (ImageView) activity.findViewById(R.id.dragableView).findViewById(R.id.notification_image);
        // getCreatedFromResId reveals which drawable resource the icon was loaded from, here the
        // comment circle.
        assertEquals(R.drawable.circle_comment, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue("the activity dot", dot(R.id.radioActivity));
        assertFalse(dot(R.id.radioMessages));

        run(2000);
        server.notify(me(), 3, "New message", JSON.createObjectNode().put("id", "m1").put("conversation_id", "c1"));
        await("the next banner", () -> bannerShows("New message"));
        assertTrue("the messages dot", dot(R.id.radioMessages));
        // One second after the second banner appeared it still shows, so its timer runs from its
        // own arrival; a further DELAY_MILLIS later it must be hidden.
        run(1000);
        assertTrue("a later banner stays its own time", bannerShows("New message"));
        run(NanuActivity.DELAY_MILLIS);
        assertTrue("it hides itself", bannerHidden());

        server.notify(me(), 1, "Someone liked your post", JSON.createObjectNode().put("id", "p1"));
        await("a banner", () -> bannerShows("Someone liked your post"));
        float top = activity.findViewById(R.id.dragableView).getY();
        // The gesture starts 10 px inside the banner and drags it up past its top.
        touch(MotionEvent.ACTION_DOWN, top + 10);
        touch(MotionEvent.ACTION_MOVE, top - 100);
        touch(MotionEvent.ACTION_MOVE, 50);
        // With the finger still down, waiting longer than DELAY_MILLIS must not hide the banner.
        run(NanuActivity.DELAY_MILLIS + 100);
        assertFalse("held, it stays", bannerHidden());
        // Releasing high on the screen opens the dialog tagged notifications, and the banner ends
        // hidden.
        touch(MotionEvent.ACTION_UP, 50);
        await("dragged up, it opens the notifications dialog",
                () -> activity.getSupportFragmentManager().findFragmentByTag("notifications") != null);
        NotificationsFragment dialog = (NotificationsFragment) activity.getSupportFragmentManager().findFragmentByTag("notifications");
        // The dialog fills its list after it opens, so the check waits for the liked-post text to
        // appear.
        await("listing the notifications", () -> texts(dialog.getView()).contains("Someone liked your post"));
        assertTrue(bannerHidden());
    }

    @Test
    public void pushIsSubscribedWhenATokenArrivesAndFollowsTheCheckbox() throws Exception {
        SettingsSharedPreferences settings = get(SettingsSharedPreferences.class);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CheckBox push = (CheckBox) activity.findViewById(R.id.pushNotificationsCheckBox);
        // Both must hold: a token exists, and the push token the server holds for it equals the
        // registration id saved in settings.
        await("subscribed with the first token", () -> me() != null && server.pushToken(me()) != null
                && server.pushToken(me()).equals(settings.getSettings().getRegistrationId()));
        assertTrue(push.isChecked());

        push.performClick();
        // The token held at the click is kept in first, because the wait below must check the
        // subscription of that token.
        String first = me();
        await("unsubscribed", () -> server.pushToken(first) == null);
        assertFalse(settings.getSettings().isPushNotifications());

        // A new token (as after releasing everything) while push is off leaves it off.
        get(TokenService.class).releaseToken();
        get(TokenService.class).handleNewToken(newUser());
        // Releasing the token and handing in a new user's token stands for a fresh sign-in; after
        // settle, push must still be off in settings and on the box, with nothing subscribed for
        // the new token.
        settle();
        assertFalse(settings.getSettings().isPushNotifications());
        assertFalse(push.isChecked());
        assertNull(server.pushToken(me()));

        // Checking the box again subscribes the new token with the saved registration id.
        push.performClick();
        await("subscribed again", () -> server.pushToken(me()) != null
                && server.pushToken(me()).equals(settings.getSettings().getRegistrationId()));

        server.stop();
        // With the server stopped, this click tries to turn push off; the box must end up checked
        // and the saved setting must stay on.
        push.performClick();
        await("with the server away, the box shows push still on", push::isChecked);
        assertTrue(settings.getSettings().isPushNotifications());
    }

    @Test
    public void aClosedScreenNoLongerActsOnANewToken() throws Exception {
        // Keeping the controller rather than calling get() lets the test later drive the screen
        // through pause, stop and destroy.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        await("subscribed with the first token",
                () -> get(SettingsSharedPreferences.class).getSettings().getRegistrationId() != null);
        CheckBox push = (CheckBox) closed.get().findViewById(R.id.pushNotificationsCheckBox);
        closed.pause().stop().destroy();
        // The box is unchecked by hand after destroy, so any reaction of the destroyed screen to
        // the new token would show up as a change.
        push.setChecked(false);
        get(TokenService.class).releaseToken();
        get(TokenService.class).handleNewToken(newUser());
        settle();
        assertFalse("the closed screen's box is left as it was", push.isChecked());
    }

    @Test
    public void notificationsClosedBeforeTheirPageAnswersStayClosed() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("a token", () -> me() != null);
        server.notify(me(), 1, "Someone liked your post", JSON.createObjectNode().put("id", "p1"));
        NotificationsFragment dialog = new NotificationsFragment();
        // The dialog is shown and dismissed at once, before the notifications request can answer;
        // once settle lets the late reply in, the dialog must still not be added.
        dialog.show(activity.getSupportFragmentManager(), "notifications");
        activity.getSupportFragmentManager().executePendingTransactions();
        dialog.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aPushBroadcastPostsAStatusBarNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // An intent with the push receive action and the app's package as category, shaped as an
        // incoming push message.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.app.nanu")
                .putExtra("message", "Someone wrote to you"));
        // Idling for zero time delivers the queued broadcast without moving the clock.
        run(0);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NanuIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the recorded
        // intent and handleIntent is called directly.
        Robolectric.buildIntentService(NanuIntentService.class, started).create().handleIntent();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted; its text is the message extra, and tapping it
        // opens MainActivity.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Someone wrote to you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
