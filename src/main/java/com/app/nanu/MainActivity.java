/*
 * Runs the app's main screen: a view pager bound to a tab strip, a drawer whose controls read and
 * write the saved settings, and the gate of the passcode lock. onCreate wires the notifications
 * helper, builds the pager on the posts page, fills the drawer and, on a first start with a lock
 * set, opens the passcode screen. The passcode screens and the post details screen report back
 * through onActivityResult. It resyncs the lock checkbox, closes the activity on an unauthorized
 * passcode result, and routes post counts and tapped hashtags to the pages. The push checkbox is
 * redrawn from the saved setting each time the helper reports an outcome, on the UI thread.
 */
package com.app.nanu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.app.nanu.application.NanuActivity;
import com.app.nanu.customviews.DragableView;
import com.app.nanu.hashtag.HashtagContainerFragment;
import com.app.nanu.hashtag.OnHashtagClick;
import com.app.nanu.notifications.management.NotificationsHelper;
import com.app.nanu.notifications.management.NotificationsHelperListener;
import com.app.nanu.postdetails.PostDetailsActivity;
import com.app.nanu.tabview.PagerSlidingTabStrip;
import com.app.nanu.tabview.TabViewAdapter;
import com.app.nanu.tabview.ViewPagerCustomDuration;
import com.app.nanu.user.LocationUpdateService;
import com.app.nanu.user.ReleaseEverythingDialog;
import com.app.nanu.user.WebViewActivity;
import com.app.nanu.user.passcode.ChangePasscodeActivity;
import com.app.nanu.user.passcode.DisablePasscodeActivity;
import com.app.nanu.user.passcode.PasscodeActivity;
import com.app.nanu.user.passcode.PasscodeService;
import com.app.nanu.user.settings.Settings;
import com.app.nanu.user.settings.SettingsSharedPreferences;
import com.app.nanu.utils.AddPostPropagationService;
import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The main screen: the own posts, posts and hashtags pages under a row of tabs, the drawer with
 * the settings, and the in-app notification banner.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends NanuActivity implements OnHashtagClick, NotificationsHelperListener {

    /**
     * Pager positions: POSTS is the page shown at start, and HASHTAGS is the page that hashtag
     * taps and Back are routed to.
     */
    private static final int POSTS = 1;
    private static final int HASHTAGS = 2;
    /**
     * Request code of the disable-passcode screen. It must differ from
     * PasscodeService.REQUEST_CODE, because onActivityResult finishes on a result-less return only
     * for that code; otherwise Back from this screen would quit the app.
     */
    private static final int DISABLE_PASSCODE_REQUEST = 114;

    @Inject
    private SettingsSharedPreferences settingsSharedPreferences;
    /**
     * This activity is its listener, and each outcome it reports redraws the push checkbox.
     */
    @Inject
    private NotificationsHelper notificationsHelper;
    /**
     * Injected so that it lives with this screen and hears its activity results.
     */
    @Inject
    private AddPostPropagationService addPostPropagationService;
    /**
     * Tells whether a passcode lock is set. It is read at start, when the drawer is filled, and
     * after each passcode screen returns.
     */
    @Inject
    private PasscodeService passcodeService;

    @InjectView(R.id.mDrawerLayout)
    private DrawerLayout mDrawerLayout;
    @InjectView(R.id.linearLayout)
    private LinearLayout linearLayout;
    @InjectView(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @InjectView(R.id.viewPager)
    private ViewPagerCustomDuration viewPager;
    /**
     * Handed out by getNotificationOverylay as the surface for the in-app notification banner.
     */
    @InjectView(R.id.dragableView)
    private DragableView dragableView;
    @InjectView(R.id.background)
    private View backgroundView;
    @InjectView(R.id.mainContainer)
    private LinearLayout mainContianer;
    @InjectView(R.id.showMyLocationCheckBox)
    private CheckBox showMyLocationCheckBox;
    @InjectView(R.id.autoHashTagsCheckBox)
    private CheckBox autoHashTagsCheckBox;
    @InjectView(R.id.pushNotificationsCheckBox)
    private CheckBox pushNotificationsCheckBox;
    @InjectView(R.id.pincodeCheckBox)
    private CheckBox pincodeCheckBox;
    @InjectView(R.id.changePinButton)
    private Button changePinButton;
    @InjectView(R.id.privacyButton)
    private Button privacyButton;
    @InjectView(R.id.imprintButton)
    private Button imprintButton;
    @InjectView(R.id.releaseButton)
    private Button releaseButton;

    /**
     * Built in onCreate; onActivityResult, onHashtagClick and onBackPressed reach the pages'
     * fragments through it.
     */
    private TabViewAdapter tabViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationsHelper.setListener(this);
        showPushNotifications();
        pushNotificationsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so isChecked is the requested state. The
                // helper's later callbacks redraw the box from whatever was saved.
                notificationsHelper.enableNotifications(pushNotificationsCheckBox.isChecked());
            }
        });
        tabViewAdapter = new TabViewAdapter(getSupportFragmentManager());
        // The adapter goes in first, since a ViewPager without one ignores setCurrentItem. The tab
        // strip is bound only after the pager has its pages and start page.
        viewPager.setAdapter(tabViewAdapter);
        viewPager.setCurrentItem(POSTS);
        tabs.setViewPager(viewPager);
        setUpDrawer();
        // Asked once per start; the pages are set up meanwhile, and only an authorized result
        // keeps this screen open.
        if (savedInstanceState == null && passcodeService.isSecured()) {
            startActivityForResult(new Intent(this, PasscodeActivity.class), PasscodeService.REQUEST_CODE);
        }
    }

    /**
     * The settings show and save their values at once; the passcode lock and the buttons open
     * their screens.
     */
    private void setUpDrawer() {
        // The saved values are put on the boxes before any listener is attached, because
        // setChecked fires OnCheckedChangeListener; restoring them therefore saves nothing.
        Settings settings = settingsSharedPreferences.getSettings();
        showMyLocationCheckBox.setChecked(settings.isShowMyLocation());
        autoHashTagsCheckBox.setChecked(settings.isAutoHashtags());
        pincodeCheckBox.setChecked(passcodeService.isSecured());
        // No listener fires on restore, so the location service is started or stopped here to
        // match the saved setting.
        showMyLocation(settings.isShowMyLocation());
        showMyLocationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The settings are read fresh and saved whole, so their other fields keep their
                // latest stored values.
                Settings settings = settingsSharedPreferences.getSettings();
                settings.setShowMyLocation(isChecked);
                settingsSharedPreferences.saveSettings(settings);
                showMyLocation(isChecked);
            }
        });
        autoHashTagsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Settings settings = settingsSharedPreferences.getSettings();
                settings.setAutoHashtags(isChecked);
                settingsSharedPreferences.saveSettings(settings);
            }
        });
        // A click listener rather than a change listener: this handler and onActivityResult call
        // setChecked, which would otherwise start the passcode screen again.
        pincodeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the lock's state until the passcode screen says otherwise.
                pincodeCheckBox.setChecked(passcodeService.isSecured());
                // Opened whether the lock is on or off; its result comes back under
                // DISABLE_PASSCODE_REQUEST with the other passcode results.
                startActivityForResult(new Intent(MainActivity.this, DisablePasscodeActivity.class), DISABLE_PASSCODE_REQUEST);
            }
        });
        changePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Its result comes back under ChangePasscodeActivity.REQUEST_CODE, after which the
                // lock checkbox is resynced.
                startActivityForResult(new Intent(MainActivity.this, ChangePasscodeActivity.class), ChangePasscodeActivity.REQUEST_CODE);
            }
        });
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(R.string.privacy_url, R.string.privacy);
            }
        });
        imprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(R.string.imprint_url, R.string.imprint);
            }
        });
        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown as a dialog fragment under the tag "release" in this activity's fragment
                // manager.
                new ReleaseEverythingDialog().show(getSupportFragmentManager(), "release");
            }
        });
    }

    /**
     * The position goes to the server in the background only while the setting is on.
     */
    private void showMyLocation(boolean show) {
        // Both calls use the same explicit intent. Stopping a service that is not running does
        // nothing, so switching off at start has no effect when it was never on.
        Intent intent = new Intent(this, LocationUpdateService.class);
        if (show) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }

    /**
     * url and title are string resource ids, resolved here into the extras that WebViewActivity
     * reads.
     */
    private void openWebPage(int url, int title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEBSITE_URL, getString(url));
        intent.putExtra(WebViewActivity.WEBVIEW_TITLE, getString(title));
        startActivity(intent);
    }

    public void openDrawer() {
        // Slides the drawer in from the start edge, which is the left in left-to-right layouts.
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public DragableView getNotificationOverylay() {
        return dragableView;
    }

    /**
     * A post's details screen returns the post's new counts, or a hashtag that was tapped there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return with data from the details screen carries changes; a cancel or
        // Back leaves the pages as they were.
        if (requestCode == PostDetailsActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            if (data.hasExtra(PostDetailsActivity.POST_ID)) {
                // The post is updated on whatever page the pager shows now. A missing count or
                // vote arrives as 0.
                tabViewAdapter.updatePost(viewPager.getCurrentItem(), data.getStringExtra(PostDetailsActivity.POST_ID),
                        data.getIntExtra(PostDetailsActivity.POST_COMMENTS, 0),
                        data.getIntExtra(PostDetailsActivity.POST_POINTS, 0),
                        data.getIntExtra(PostDetailsActivity.POST_MY_VOTE, 0));
            }
            // Checked separately from POST_ID, so one result can both update a post and jump to a
            // hashtag.
            if (data.hasExtra("hashtag")) {
                onHashtagClick(data.getStringExtra("hashtag"));
            }
        }
        if (requestCode == PasscodeService.REQUEST_CODE || requestCode == ChangePasscodeActivity.REQUEST_CODE
                || requestCode == DISABLE_PASSCODE_REQUEST) {
            // Resynced after each of the passcode screens, whatever its result, since any of them
            // may have set, changed or removed the lock.
            pincodeCheckBox.setChecked(passcodeService.isSecured());
            // The lock at the start lets in only an authorized result (Back brings none); on every
            // passcode screen AUTHORIZED false is the lockout, which leaves the app.
            boolean authorized = data != null && data.getBooleanExtra(PasscodeService.AUTHORIZED, false);
            // Worked cases: the start lock returning with Back (data null) finishes. The disable
            // or change screen returning with Back (data null) stays. Any of them returning
            // AUTHORIZED false finishes, and AUTHORIZED true stays.
            if (!authorized && (requestCode == PasscodeService.REQUEST_CODE || data != null)) {
                finish();
            }
        }
    }

    /**
     * Shows the hashtags page with the posts of this hashtag.
     */
    @Override
    public void onHashtagClick(String hashtag) {
        // Switches pages first, without the slide animation, then hands the hashtag to the
        // fragment at HASHTAGS; the cast requires that page to be a HashtagContainerFragment.
        viewPager.setCurrentItem(HASHTAGS, false);
        ((HashtagContainerFragment) tabViewAdapter.getCurrentFragment(HASHTAGS)).onHashtagClick(hashtag);
    }

    /**
     * On the hashtags page, Back first closes an open hashtag.
     */
    @Override
    public void onBackPressed() {
        // The fragment is asked only while its page is showing. backPressed returning true means
        // it handled Back, so the activity stays.
        if (viewPager.getCurrentItem() == HASHTAGS
                && ((HashtagContainerFragment) tabViewAdapter.getCurrentFragment(HASHTAGS)).backPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private void showPushNotifications() {
        // Callable from any thread: runOnUiThread runs at once on the UI thread and posts
        // otherwise. The box always shows the saved setting, not the last click.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pushNotificationsCheckBox.setChecked(settingsSharedPreferences.getSettings().isPushNotifications());
            }
        });
    }

    /**
     * Every outcome the helper reports, success or error, redraws the box from the saved setting.
     */
    @Override
    public void onGooglePlayServicesError() {
        showPushNotifications();
    }

    /**
     * Nothing changes when registration starts; the box is redrawn once it finishes or fails.
     */
    @Override
    public void onStartRegisteringProcess() {
    }

    @Override
    public void onRegisteringFinished() {
        showPushNotifications();
    }

    @Override
    public void onRegisteringError() {
        showPushNotifications();
    }

    @Override
    public void onNotificationsEnabledChangeSuccess() {
        showPushNotifications();
    }

    @Override
    public void onNotificationsEnabledChangeError() {
        showPushNotifications();
    }
}
