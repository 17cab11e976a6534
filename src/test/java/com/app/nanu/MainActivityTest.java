package com.app.nanu;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startShowsThreePagesAndTheNewestPosts() throws Exception {
        String someone = newUser();
        post(someone, "{\"message\":\"an older cat\",\"hashtags\":[\"cat\"]}");
        post(someone, "{\"message\":\"the newest dog\",\"hashtags\":[\"dog\"]}");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        await("the newest posts are shown, newest first", () -> {
            List<String> texts = texts(activity.getWindow().getDecorView());
            return texts.contains("an older #cat") && texts.indexOf("the newest #dog") < texts.indexOf("an older #cat");
        });
    }
}
