/*
 * Tests the hashtags page, the third pager page of MainActivity, with posts put on the server
 * first. The tall h2000dp screen lets every row be laid out and shown at once, so the visible
 * texts stand for the whole list. Helpers find the HashtagContainerFragment among the activity's
 * fragments on each call, read the texts of its RecyclerView, the open hashtag's title and the
 * sticky headers, and tap text views found by their exact text. Navigation is driven by taps,
 * Back, the pager and recreation of the activity.
 */
package com.app.nanu.hashtag;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.nanu.AppTestCase;
import com.app.nanu.MainActivity;
import com.app.nanu.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The hashtags page (the third tab) against the backend stand-in.
 */
@Config(qualifiers = "h2000dp")
public class HashtagPageTest extends AppTestCase {

    /**
     * Set by openHashtagsPage; every helper reads the activity through it, so a test calls that
     * first.
     */
    private ActivityController<MainActivity> controller;

    @Test
    public void groupedBlocksShowThreeEachUnderHeadersAndShowMoreAddsThree() throws Exception {
        // The last known GPS location must be set before the activity starts, so the nearby block
        // is based on it.
        putPhoneAt(48.2, 16.37);
        String someone = newUser();
        // The near post sits at the phone's location, the far one elsewhere, so fox and gnu are
        // nearby and ant and bee are not.
        post(someone, "{\"message\":\"near\",\"hashtags\":[\"cat\",\"dog\",\"fox\",\"gnu\"],\"latitude\":48.2,\"longitude\":16.37}");
        post(someone, "{\"message\":\"far\",\"hashtags\":[\"cat\",\"dog\",\"ant\",\"bee\"],\"latitude\":10,\"longitude\":10}");
        openHashtagsPage();

        await("three popular and three nearby hashtags, each block with show more", () -> shown().equals(
                asList("#cat", "#dog", "#ant", "Show more", "#cat", "#dog", "#fox", "Show more")));
        assertEquals(asList("Trending", "Nearby"), headers());
        // find returns the first matching view in drawing order, here the Trending block's Show
        // more.
        find("Show more").performClick();
        // Trending now shows all six and has no Show more left, so the next find hits the Nearby
        // block's.
        await("three more popular ones, no more to show", () -> shown().equals(
                asList("#cat", "#dog", "#ant", "#bee", "#fox", "#gnu", "#cat", "#dog", "#fox", "Show more")));
        find("Show more").performClick();
        // Only gnu was left nearby, so that block's Show more goes away.
        await("the last nearby one", () -> shown().equals(
                asList("#cat", "#dog", "#ant", "#bee", "#fox", "#gnu", "#cat", "#dog", "#fox", "#gnu")));
    }

    @Test
    public void tappedHashtagsOpenTheirPostsPageByPageAndTheLastThreeAreRecent() throws Exception {
        String someone = newUser();
        post(someone, "{\"message\":\"a dog\",\"hashtags\":[\"dog\",\"fox\"]}");
        // Eleven cat posts make #cat the most popular hashtag and fill more than the first page of
        // its posts.
        for (int i = 1; i <= 11; i++) {
            post(someone, "{\"message\":\"cat " + i + "\",\"hashtags\":[\"cat\"]}");
        }
        openHashtagsPage();
        await("the popular hashtags", () -> shown().equals(asList("#cat", "#dog", "#fox")));

        find("#cat").performClick();
        await("the newest page of #cat", () -> title().equals("cat") && shown().contains("#cat 11"));
        RecyclerView posts = (RecyclerView) page().findViewById(R.id.recyclerView);
        // Scrolling to the end loads the next page; it is repeated inside the wait because every
        // page added moves the end.
        posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
        await("the next page of #cat only", () -> {
            posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
            return posts.getAdapter().getItemCount() == 11 && shown().contains("#cat 1");
        });
        assertFalse(shown().contains("a #dog"));
        page().findViewById(R.id.hashtag_screen_back).performClick();
        // Back adds a recent row above the popular ones, showing the name without "#".
        await("the main list, #cat first as recent", () -> shown().equals(asList("cat", "#cat", "#dog", "#fox")));

        find("#dog").performClick();
        await("#dog's posts", () -> title().equals("dog") && shown().contains("a #dog"));
        controller.get().onBackPressed();
        // Recent hashtags are listed newest first.
        await("the main list after Back", () -> shown().equals(asList("dog", "cat", "#cat", "#dog", "#fox")));
        find("#fox").performClick();
        await("#fox's posts", () -> title().equals("fox"));
        controller.get().onBackPressed();
        await("three recent ones, newest first", () -> shown().equals(asList("fox", "dog", "cat", "#cat", "#dog", "#fox")));
        find("dog").performClick();
        await("#dog's posts from its recent row", () -> title().equals("dog"));
        controller.get().onBackPressed();
        // Opening a recent hashtag again moves it to the front rather than adding it twice.
        await("#dog moved to the front", () -> shown().equals(asList("dog", "fox", "cat", "#cat", "#dog", "#fox")));
        controller.get().onBackPressed();
        // Back with no hashtag open finishes the activity.
        assertTrue("Back on the main list leaves", controller.get().isFinishing());
    }

    @Test
    public void searchSuggestsHashtagsAndOpensTheChosenOne() throws Exception {
        String someone = newUser();
        post(someone, "{\"message\":\"cats\",\"hashtags\":[\"cab\",\"cap\",\"car\",\"cat\"]}");
        post(someone, "{\"message\":\"dogs\",\"hashtags\":[\"dog\",\"don\",\"dot\"]}");
        openHashtagsPage();
        // "#CA" gives cab, cap and car, so a leading "#" and upper case still match.
        searchField().setText("#CA");
        await("three suggestions and show more", () -> shown().equals(asList("cab", "cap", "car", "Show more")));
        assertEquals(asList("Did you mean"), headers());
        find("Show more").performClick();
        await("the fourth suggestion", () -> shown().equals(asList("cab", "cap", "car", "cat")));
        searchField().setText("do");
        // Exactly three matches show no Show more.
        await("exactly three suggestions, nothing more to show", () -> shown().equals(asList("dog", "don", "dot")));

        find("dot").performClick();
        await("#dot's posts", () -> title().equals("dot") && shown().contains("dogs"));
        controller.get().onBackPressed();
        await("the suggestions again", () -> shown().equals(asList("dog", "don", "dot")));
        searchField().setText("car");
        // The keyboard's search action opens the typed hashtag.
        searchField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("#car's posts from the keyboard's search", () -> title().equals("car") && shown().contains("cats"));
        controller.get().onBackPressed();
        await("the search field", () -> searchField() != null);
        searchField().setText("");
        // With the field empty, the searched hashtags come first as recent ones, newest first,
        // then the popular ones.
        await("both searches are recent", () -> shown().equals(asList("car", "dot", "#cab", "#cap", "#car", "Show more")));
    }

    @Test
    public void backClosesTheHashtagAlsoAfterThePagerAndTheActivityRecreatedIt() throws Exception {
        String someone = newUser();
        post(someone, "{\"message\":\"a cat\",\"hashtags\":[\"cat\"]}");
        openHashtagsPage();
        await("the popular hashtag", () -> shown().equals(asList("#cat")));
        find("#cat").performClick();
        await("#cat's posts", () -> title().equals("cat") && shown().contains("a #cat"));

        // Away to the first page, where the pager lets the third go, and back.
        pager().setCurrentItem(1);
        await("posts page", () -> pager().getCurrentItem() == 1);
        // Page 0 is two pages away from the hashtags page.
        pager().setCurrentItem(0);
        await("own posts page", () -> pager().getCurrentItem() == 0);
        pager().setCurrentItem(2);
        // The open hashtag has to come back with the third page.
        await("#cat's posts are still open", () -> title().equals("cat") && shown().contains("a #cat"));
        controller.get().onBackPressed();
        await("the main list once", () -> shown().equals(asList("cat", "#cat")));

        find("#cat").performClick();
        await("#cat's posts", () -> title().equals("cat"));
        // #dog as tapped in a post, over #cat's posts; #cat's screen waits on the back stack.
        controller.get().onHashtagClick("dog");
        await("#dog's posts", () -> title().equals("dog"));
        // After recreation, both #dog's screen and #cat's beneath it have to be restored.
        controller.recreate();
        await("#dog's posts after the activity was re-created", () -> title().equals("dog"));
        page().findViewById(R.id.hashtag_screen_back).performClick();
        await("#cat's posts after the activity was re-created", () -> title().equals("cat") && shown().contains("a #cat"));
        page().findViewById(R.id.hashtag_screen_back).performClick();
        await("the main list once", () -> shown().equals(asList("cat", "#cat")));
        controller.get().onHashtagClick("cat");
        await("#cat's posts through the activity", () -> title().equals("cat") && shown().contains("a #cat"));
        controller.get().onBackPressed();
        await("the main list once", () -> shown().equals(asList("cat", "#cat")));
        controller.get().onBackPressed();
        assertTrue("Back on the main list leaves", controller.get().isFinishing());
    }

    /**
     * The fix gets the current time, so it reads as a recent location.
     */
    private static void putPhoneAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Launches the app and turns to the hashtags page, as its tab does.
     */
    private void openHashtagsPage() {
        // setup() takes the activity through creation, start and resume, so the pager exists when
        // it is turned.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        pager().setCurrentItem(2);
    }

    private ViewPager pager() {
        return (ViewPager) controller.get().findViewById(R.id.viewPager);
    }

    private HashtagContainerFragment container() {
        // The fragment is looked up on each call, because recreation replaces it.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HashtagContainerFragment) {
                return (HashtagContainerFragment) fragment;
            }
        }
        throw new AssertionError("no hashtags page");
    }

    private EditText searchField() {
        return (EditText) page().findViewById(R.id.search_field);
    }

    private View page() {
        return container().getView();
    }

    /**
     * The texts on the hashtags page but the + button's.
     */
    private List<String> shown() {
        // Only texts inside the recyclerView are read, which leaves out the + button.
        return texts(page().findViewById(R.id.recyclerView));
    }

    /**
     * The title of the open hashtag, or "" on the main list.
     */
    private String title() {
        View title = page().findViewById(R.id.hashtag_title);
        // Returns "" when the title view is missing or hidden.
        return title == null || !title.isShown() ? "" : ((TextView) title).getText().toString();
    }

    /**
     * The sticky headers over the main list's rows, each once.
     */
    private List<String> headers() {
        RecyclerView list = (RecyclerView) page().findViewById(R.id.recyclerView);
        // A new decoration on the list's adapter builds the header view for each position; a
        // header repeated on later rows is listed once, in first-seen order.
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration((StickyRecyclerHeadersAdapter) list.getAdapter());
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String header = ((TextView) decoration.getHeaderView(list, i)).getText().toString();
            if (!headers.contains(header)) {
                headers.add(header);
            }
        }
        return headers;
    }

    private TextView find(String text) {
        return find(page(), text);
    }

    /**
     * Searches depth first and returns the first shown TextView whose text equals the given one,
     * or null when none does.
     */
    private static TextView find(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
