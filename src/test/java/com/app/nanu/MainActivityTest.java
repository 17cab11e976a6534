/*
 * Tests of MainActivity against the test backend. Each test first puts posts on the server as
 * other people through the base class's HTTP helpers, then builds the activity with Robolectric
 * and reads the pager and the texts drawn in its window. The second test also gives a token to
 * TokenService before the activity is built, so the app acts as the person whose post it later
 * expects on the first page.
 */
package com.app.nanu;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.app.nanu.communication.request.token.TokenService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import roboguice.RoboGuice;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startShowsThreePagesAndTheNewestPosts() throws Exception {
        String someone = newUser();
        post(someone, "{\"message\":\"an older cat\",\"hashtags\":[\"cat\"]}");
        post(someone, "{\"message\":\"the newest dog\",\"hashtags\":[\"dog\"]}");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // The pager has three pages, and the app opens on the middle one (index 1) rather than the
        // first.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        await("the newest posts are shown, newest first", () -> {
            List<String> texts = texts(activity.getWindow().getDecorView());
            // Each hashtag word shows with a leading "#", so "an older cat" with hashtag cat reads
            // "an older #cat". texts() lists views in drawing order, so a smaller index means
            // drawn earlier.
            return texts.contains("an older #cat") && texts.indexOf("the newest #dog") < texts.indexOf("an older #cat");
        });
    }

    @Test
    public void afterTheScreenIsRecreatedEachTabShowsItsPage() throws Exception {
        String me = newUser();
        post(me, "{\"message\":\"my own post\"}");
        // Handing over the token before the activity starts makes "me" the app's person, so page 0
        // (own posts) can show "my own post".
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(TokenService.class).handleNewToken(me);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewPager)).setCurrentItem(2);
        MainActivity activity = controller.recreate().get();

        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0).performClick();

        await("the own posts page is shown", () -> texts(activity.getWindow().getDecorView()).contains("my own post"));
    }
}
