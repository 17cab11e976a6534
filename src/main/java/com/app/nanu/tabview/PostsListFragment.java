/*
 * Adds to the post list the shared screen layout with three radio buttons for the nearby, newest
 * and trending tabs. The button for the tab passed in the arguments is checked on creation, and
 * picking another empties the list and asks the parent fragment to show that tab. Events delivered
 * by RoboGuice put a blue dot on a tab's button when new posts arrive for it, and each subclass
 * clears its own dot when it refreshes.
 */
package com.app.nanu.tabview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.app.nanu.R;
import com.app.nanu.communication.services.notifications.response.NotificationPostResponse;
import com.app.nanu.customviews.BlueDotRadioButton;
import com.app.nanu.notifications.WebSocketService;
import com.app.nanu.utils.NotificationUtils;

import roboguice.event.Observes;
import roboguice.inject.InjectView;

public abstract class PostsListFragment extends CustomListFragment {

    public static final String TAB = "tab";
    @InjectView(R.id.radioNearby)
    protected BlueDotRadioButton nearbyButton;
    @InjectView(R.id.radioNewest)
    protected BlueDotRadioButton newestButton;
    @InjectView(R.id.radioTrending)
    protected BlueDotRadioButton trendingButton;
    @InjectView(R.id.radioGroupNavigation)
    protected RadioGroup radioGroupNavigation;

    private static final String ARG_POSITION = "position";

    public static InitialScreenFragment newInstance(int position) {
        InitialScreenFragment f = new InitialScreenFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.initial_screen, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold a NavigationTab under TAB.
        NavigationTab tabId = (NavigationTab) getArguments().getSerializable(TAB);

        // The button is checked before the listener is attached, so the initial selection does not
        // trigger a tab switch.
        radioGroupNavigation.check(tabId.getId());
        radioGroupNavigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The list is emptied before the parent switches tabs.
                clearAdapter();
                switch (checkedId) {
                    case R.id.radioNewest:
                        switchTo(NavigationTab.NEWEST);
                        break;
                    case R.id.radioNearby:
                        switchTo(NavigationTab.NEARBY);
                        break;
                    case R.id.radioTrending:
                        switchTo(NavigationTab.TRENDING);
                        break;

                }

            }
        });
    }

    /**
     * The parent fragment must implement NavigationSwitcher; the cast fails otherwise.
     */
    private void switchTo(NavigationTab tab) {
        ((NavigationSwitcher) getParentFragment()).moveTo(tab);
    }

    public void onNewPostReceived(@Observes WebSocketService.NewPostReceived event) {
        newestButton.setBlueDot(true);
    }

    /**
     * Only the around-me and new-trending notification types mark a button; other types fall
     * through the switch and leave the dots as they are.
     */
    public void onNewTrendingNearbyPostReceived(@Observes NotificationPostResponse notificationPostResponse) {
        int type = notificationPostResponse.getType();

        NotificationUtils.NotificationType notificationType = NotificationUtils.NotificationType.fromInt(type);
        switch (notificationType) {
            case NotificationTypePostAroundMe:
                nearbyButton.setBlueDot(true);
                break;
            case NotificationTypeNewTrendingPost:
                trendingButton.setBlueDot(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
