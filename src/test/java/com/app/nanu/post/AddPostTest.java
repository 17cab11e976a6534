/*
 * Exercises post creation end to end under Robolectric: the plus buttons and first-post dialog on
 * the main screen, then AddPostActivity's colour swipe, text, cropped picture upload, place name
 * and failure handling, each checked against the posts the test server stores. Helpers find
 * fragments by searching child managers recursively, deliver touches straight to views and idle
 * the main looper so queued work runs. send is the common finish: it types the text, taps send,
 * waits for the screen to finish and checks its OK result carrying ADDED_POST. Settings changed
 * through SettingsSharedPreferences are saved before the next screen opens, so that screen reads
 * them. The final test calls PostsUtils' hashtag generators directly with worked inputs.
 */
package com.app.nanu.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.nanu.AppTestCase;
import com.app.nanu.MainActivity;
import com.app.nanu.R;
import com.app.nanu.communication.request.token.TokenService;
import com.app.nanu.crop.CropActivity;
import com.app.nanu.hashtag.HashtagMainFragment;
import com.app.nanu.post.add.AddPostActivity;
import com.app.nanu.tabview.NewestPostsFragment;
import com.app.nanu.user.settings.SettingsSharedPreferences;
import com.app.nanu.utils.BitmapUtils;
import com.app.nanu.utils.PostsUtils;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import roboguice.RoboGuice;

public class AddPostTest extends AppTestCase {

    /**
     * Uses the application's RoboGuice injector, so the test shares the app's bindings instead of
     * building its own objects.
     */
    private static <T> T inject(Class<T> type) {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(type);
    }

    /**
     * The first fragment of that class in the tree under the manager.
     */
    private static <T> T fragment(FragmentManager manager, Class<T> type) {
        // getFragments can return null when the manager holds no fragments, and its list can hold
        // null slots, hence both checks. The search is depth first, so a match among an earlier
        // fragment's children wins over a later sibling.
        for (Fragment fragment : manager.getFragments() == null ? new ArrayList<Fragment>() : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment == null ? null : fragment(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs each task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app user's own posts on the server, newest first.
     */
    private JsonNode myPosts() throws Exception {
        // Fetched with the app's current token; the tests index into the data array, so index 0 is
        // the post sent last.
        return call("GET", "Post/", inject(TokenService.class).getToken(), null).get("data");
    }

    @Test
    public void plusShowsTheFirstPostDialogOnceThenOpensTheScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        shadow.clearNextStartedActivities(); // the passcode lock at the start
        NewestPostsFragment posts = fragment(main.getSupportFragmentManager(), NewestPostsFragment.class);
        HashtagMainFragment hashtags = fragment(main.getSupportFragmentManager(), HashtagMainFragment.class);

        // Declining the first-post dialog removes it, starts no activity and leaves the first-time
        // flag set, so the dialog comes back next time.
        posts.getView().findViewById(R.id.buttonPlus).performClick();
        idle();
        Fragment dialog = posts.getFragmentManager().findFragmentByTag("first_post");
        dialog.getView().findViewById(R.id.dialog_not_ok).performClick();
        idle();
        assertNull(posts.getFragmentManager().findFragmentByTag("first_post"));
        assertNull(shadow.getNextStartedActivity());
        assertTrue(inject(SettingsSharedPreferences.class).getSettings().isFirstTime());

        // The hashtag page's plus shows the same dialog, so the first-time state is shared by both
        // pages, not kept per page.
        hashtags.getView().findViewById(R.id.buttonPlus).performClick();
        idle();
        dialog = hashtags.getFragmentManager().findFragmentByTag("first_post");
        dialog.getView().findViewById(R.id.dialog_ok).performClick();
        idle();
        // Accepting starts AddPostActivity for a result with request code 131 and clears the
        // first-time flag.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(AddPostActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(131, started.requestCode);
        assertFalse(inject(SettingsSharedPreferences.class).getSettings().isFirstTime());

        // With the flag cleared, plus opens the screen directly and no dialog is added.
        posts.getView().findViewById(R.id.buttonPlus).performClick();
        idle();
        assertNull(posts.getFragmentManager().findFragmentByTag("first_post"));
        started = shadow.getNextStartedActivityForResult();
        assertEquals(AddPostActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(131, started.requestCode);
    }

    private static AddPostActivity open() {
        // Each call builds a fresh screen and runs it to resume, so it picks up whatever settings
        // were saved just before.
        return Robolectric.buildActivity(AddPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddPostActivity.class)).setup().get();
    }

    /**
     * A finger moved along x over the free colour below the picture, where no child takes the
     * touch.
     */
    private static void drag(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        // Measuring from the send button's top keeps y just above it whatever size the layout
        // takes.
        float y = view.findViewById(R.id.sendButton).getTop() - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Two moves, one halfway and one at the end, 30 ms apart, make a steady horizontal drag
        // that the layout can read as a swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 90, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at (5,5) inside the view make a short press that the view
        // handles as a click when it is enabled.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /**
     * Types the text, taps send and waits until the screen has finished.
     */
    private static void send(AddPostActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.postEditText)).setText(text);
        tap(screen.findViewById(R.id.sendButton));
        // The loader shows right after the tap, because the send completes only when the server
        // answers.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loader).getVisibility());
        // The screen finishes itself once the post is accepted, so finishing is the sign the send
        // went through.
        await("the post is sent", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra(AddPostActivity.ADDED_POST, false));
    }

    @Test
    public void aTextPostReachesTheServerWithItsColourAndHashtags() throws Exception {
        AddPostActivity screen = open();
        View send = screen.findViewById(R.id.sendButton);
        // With no text the send is refused: the button is disabled and no loader appears.
        tap(send);
        assertFalse(send.isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.loader).getVisibility());
        // A 200 px drag to the left moves the background to the next entry of the rainbow array,
        // index 1.
        drag(screen.findViewById(R.id.swipeAddPostLayout), 250, 50);
        assertEquals(screen.getResources().getIntArray(R.array.rainbow)[1],
                ((ColorDrawable) screen.findViewById(R.id.background).getBackground()).getColor());
        send(screen, "walking along the river");

        SettingsSharedPreferences settings = inject(SettingsSharedPreferences.class);
        // Auto hashtags are turned off and saved before the next screen opens, so its post is
        // stored without hashtags.
        settings.getSettings().setAutoHashtags(false);
        settings.saveSettings(settings.getSettings());
        screen = open();
        // The second post's drag goes the opposite way, to the right, so it is stored with a
        // different colour value from the first.
        drag(screen.findViewById(R.id.swipeAddPostLayout), 50, 250);
        send(screen, "nothing tagged here");

        JsonNode posts = myPosts();
        assertEquals(2, posts.size());
        assertEquals("nothing tagged here", posts.get(0).get("message").asText());
        assertEquals(8, posts.get(0).get("colour").asInt());
        assertEquals(0, posts.get(0).get("hashtags").size());
        assertEquals("walking along the river", posts.get(1).get("message").asText());
        assertEquals(2, posts.get(1).get("colour").asInt());
        // walking and river are the two longest words; river is kept over along, which is just as
        // long but comes earlier in the text.
        assertEquals("[{\"hashtag\":\"walking\"},{\"hashtag\":\"river\"}]", posts.get(1).get("hashtags").toString());
    }

    /**
     * Picks a picture in the crop flow the screen starts, frames it as it comes and confirms it.
     */
    private static void pickPicture(AddPostActivity screen, int source, Intent picked) {
        // Tapping the picture container starts CropActivity for a result; the test builds that
        // activity itself from the recorded intent.
        screen.findViewById(R.id.container).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        // Source 21 picks the album button and any other value the camera button; the pick the
        // crop screen starts must use the source as its request code.
        cropActivity.findViewById(source == 21 ? R.id.dialog_album : R.id.dialog_camera).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cropActivity).getNextStartedActivityForResult();
        assertEquals(source, pick.requestCode);
        // The picked picture is handed back as the pick result, and 100 ms of looper time lets the
        // crop screen load it.
        shadowOf(cropActivity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Two confirms are needed: one on the activity, then, after 500 ms of looper time, one on
        // the fragment that shows in fragment_container.
        cropActivity.findViewById(R.id.crop_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        cropActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getView().findViewById(R.id.crop_confirm).performClick();
        assertTrue(cropActivity.isFinishing());
        // The crop result goes back to AddPostActivity, which shows the loader until the upload
        // answers.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loader).getVisibility());
        await("the picture is uploaded", () -> screen.findViewById(R.id.loader).getVisibility() == View.GONE);
    }

    private static BufferedImage image(byte[] bytes) throws Exception {
        // ImageIO.read returns null when no reader recognises the bytes.
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }

    @Test
    public void aCroppedPictureIsUploadedAndThePostCarriesItsName() throws Exception {
        AddPostActivity screen = open();
        // A 120x120 red bitmap placed in the data extra, the form in which a camera result carries
        // a small picture.
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Intent camera = new Intent();
        camera.putExtra("data", photo);
        pickPicture(screen, 22, camera);
        // mCurrentPhotoPath names the file of the latest cropped picture; it is read after each
        // pick so the two files can be compared.
        String first = BitmapUtils.mCurrentPhotoPath;

        BufferedImage album = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = album.getGraphics();
        graphics.setColor(java.awt.Color.BLUE);
        graphics.fillRect(0, 0, 300, 200);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(album, "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The PNG bytes of the blue 300x200 picture are registered with the shadow content
        // resolver under this uri, so the album pick reads them.
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        pickPicture(screen, 21, new Intent().setData(uri));
        String second = BitmapUtils.mCurrentPhotoPath;
        // The second crop must write a new file instead of reusing the camera picture's path.
        assertFalse(second.equals(first));

        send(screen, "my view");
        JsonNode post = myPosts().get(0);
        String name = post.get("image").asText();
        // The stored image name is fetched straight from the test server's HTTP port and must
        // match the second file byte for byte, proving the album picture replaced the camera one.
        byte[] uploaded = new java.net.URL("http://127.0.0.1:" + server.getHttpPort() + "/" + name).openStream().readAllBytes();
        assertArrayEquals(Files.readAllBytes(new File(second).toPath()), uploaded);
        BufferedImage sent = image(uploaded);
        // The album's 300x200 picture fitted to the 320 px square at scale 1.7: its full height.
        assertEquals(188, sent.getWidth());
        assertEquals(188, sent.getHeight());
        // The centre pixel of the 188 px square.
        java.awt.Color middle = new java.awt.Color(sent.getRGB(94, 94));
        assertTrue("the album's blue, not the camera's red", middle.getBlue() > 200 && middle.getRed() < 50);
    }

    /**
     * The place name a geocoder finds for any position.
     */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Robolectric substitutes this method for Geocoder's while a test names the class in its
         * Config; it ignores maxResults and returns one address with only the locality set.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Bern");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void thePlaceNameIsSentOnlyWhenShowMyLocationIsOn() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(46.95);
        location.setLongitude(7.45);
        location.setTime(System.currentTimeMillis());
        // setLastKnownLocation makes the shadow LocationManager report this GPS fix, at the same
        // coordinates the grouped hashtag query uses below.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        send(open(), "on the bridge");

        SettingsSharedPreferences settings = inject(SettingsSharedPreferences.class);
        // Show my location is turned off and saved before the second screen opens.
        settings.getSettings().setShowMyLocation(false);
        settings.saveSettings(settings.getSettings());
        send(open(), "somewhere");

        JsonNode posts = myPosts();
        // Newest first: the second post has no location_name at all, while the first carries Bern.
        assertNull(posts.get(0).get("location_name"));
        assertEquals("Bern", posts.get(1).get("location_name").asText());
        // A different user asks for hashtags grouped near the same coordinates, and bridge, an
        // auto hashtag of the first post, must be among the nearest.
        JsonNode near = call("GET", "Hashtag/grouped?latitude=46.95&longitude=7.45", newUser(), null).get("data");
        assertTrue(near.get("nearest").toString().contains("\"bridge\""));
    }

    @Test
    public void aFailedSendKeepsTheScreenToSendAgain() throws Exception {
        AddPostActivity screen = open();
        String endpoint = System.getProperty("nanu.endpoint");
        // The old endpoint is kept for restoring, and the new one points at port 1 on the local
        // host, so the send fails.
        System.setProperty("nanu.endpoint", "http://127.0.0.1:1");
        ((EditText) screen.findViewById(R.id.postEditText)).setText("lost in the void");
        tap(screen.findViewById(R.id.sendButton));
        // A failed send shows a fragment tagged dialog, hides the loader and keeps the screen
        // open.
        await("the error is shown", () -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals(View.GONE, screen.findViewById(R.id.loader).getVisibility());
        assertFalse(screen.isFinishing());

        // After the endpoint is restored, the same screen sends again, and only that one post
        // reaches the server.
        System.setProperty("nanu.endpoint", endpoint);
        send(screen, "found again");
        assertEquals(1, myPosts().size());
    }

    @Test
    public void theListsRefreshWhenAPostWasAdded() throws Exception {
        SettingsSharedPreferences settings = inject(SettingsSharedPreferences.class);
        // First time is cleared and saved, so plus starts AddPostActivity at once without the
        // first-post dialog.
        settings.getSettings().setFirstTime(false);
        settings.saveSettings(settings.getSettings());
        // Another user's post gives the list a known item to wait for before the new post is sent.
        post(newUser(), "{\"message\":\"an earlier post\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = main.getWindow().getDecorView();
        await("the posts page is filled", () -> texts(decor).contains("an earlier post"));

        fragment(main.getSupportFragmentManager(), NewestPostsFragment.class).getView().findViewById(R.id.buttonPlus).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AddPostActivity screen = Robolectric.buildActivity(AddPostActivity.class, started.intent).setup().get();
        // The stored message loses the # and the tagged word is kept as the post's only hashtag.
        send(screen, "fresh from the #oven");
        assertEquals("fresh from the oven", myPosts().get(0).get("message").asText());
        assertEquals("[{\"hashtag\":\"oven\"}]", myPosts().get(0).get("hashtags").toString());
        // A cancelled result must not refresh the list: a second later the new post is still
        // absent.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(texts(decor).toString().contains("oven"));

        ViewGroup refresh = (ViewGroup) fragment(main.getSupportFragmentManager(), NewestPostsFragment.class).getView().findViewById(R.id.swipe_to_refresh);
        // The OK result is delivered and the layout inspected while the test holds the server
        // object's lock; the wait after the block sees the answer.
        synchronized (server) {
            shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Until the server answers, a layout pass leaves the progress bar above the list.
            refresh.requestLayout();
            idle();
            // Zero tolerance: the two children of the refresh layout must stand at exactly the
            // same y.
            assertEquals(refresh.getChildAt(1).getY(), refresh.getChildAt(0).getY(), 0);
        }
        await("the posts page shows the new post", () -> texts(decor).toString().contains("oven"));
        // The list shows the message with its hashtag joined back in, with exactly one # in front
        // of it.
        assertTrue("one # before the hashtag", texts(decor).contains("fresh from the #oven"));
    }

    @Test
    public void hashtagsAreTheTwoLongestWordsOrTheTaggedOnes() {
        // house and tree beat big by length, and the double space yields no empty word.
        assertEquals(Arrays.asList("house", "tree"), PostsUtils.generateAutoHashtags("big house  tree"));
        // The link is left out though it is the longest; now and see tie at three letters, and the
        // later word, now, comes first.
        assertEquals(Arrays.asList("now", "see"), PostsUtils.generateAutoHashtags("see https://a.very.long.address.example now"));
        // The apostrophe splits the word and the ! is dropped, so panic and don are the two
        // longest.
        assertEquals(Arrays.asList("panic", "don"), PostsUtils.generateAutoHashtags("don't panic!"));
        // A tagged word takes over from the automatic pick, so only tree is returned.
        assertEquals(Arrays.asList("tree"), PostsUtils.generateAutoHashtags("a really big #tree"));
        assertEquals(Collections.emptyList(), PostsUtils.generateAutoHashtags(""));
        assertEquals(Arrays.asList("hello", "a", "sun", "sun"),
                PostsUtils.generateManualHashtags("#hello!world #a # www.#x c#sharp #sun #sun plain"));
    }
}
