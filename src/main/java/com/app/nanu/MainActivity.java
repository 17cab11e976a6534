package com.app.nanu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.app.nanu.user.passcode.PasscodeService;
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

    private static final int POSTS = 1;
    private static final int HASHTAGS = 2;

    @Inject
    private SettingsSharedPreferences settingsSharedPreferences;
    @Inject
    private NotificationsHelper notificationsHelper;
    /**
     * Injected so that it lives with this screen and hears its activity results.
     */
    @Inject
    private AddPostPropagationService addPostPropagationService;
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

    private TabViewAdapter tabViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationsHelper.setListener(this);
        showPushNotifications();
        pushNotificationsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationsHelper.enableNotifications(pushNotificationsCheckBox.isChecked());
            }
        });
        tabViewAdapter = new TabViewAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabViewAdapter);
        viewPager.setCurrentItem(POSTS);
        tabs.setViewPager(viewPager);
    }

    public void openDrawer() {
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
        if (requestCode == PostDetailsActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            if (data.hasExtra(PostDetailsActivity.POST_ID)) {
                tabViewAdapter.updatePost(viewPager.getCurrentItem(), data.getStringExtra(PostDetailsActivity.POST_ID),
                        data.getIntExtra(PostDetailsActivity.POST_COMMENTS, 0),
                        data.getIntExtra(PostDetailsActivity.POST_POINTS, 0),
                        data.getIntExtra(PostDetailsActivity.POST_MY_VOTE, 0));
            }
            if (data.hasExtra("hashtag")) {
                onHashtagClick(data.getStringExtra("hashtag"));
            }
        }
    }

    /**
     * Shows the hashtags page with the posts of this hashtag.
     */
    @Override
    public void onHashtagClick(String hashtag) {
        viewPager.setCurrentItem(HASHTAGS, false);
        ((HashtagContainerFragment) tabViewAdapter.getCurrentFragment(HASHTAGS)).onHashtagClick(hashtag);
    }

    /**
     * On the hashtags page, Back first closes an open hashtag.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == HASHTAGS
                && ((HashtagContainerFragment) tabViewAdapter.getCurrentFragment(HASHTAGS)).backPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private void showPushNotifications() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pushNotificationsCheckBox.setChecked(settingsSharedPreferences.getSettings().isPushNotifications());
            }
        });
    }

    @Override
    public void onGooglePlayServicesError() {
        showPushNotifications();
    }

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
