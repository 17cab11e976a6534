/*
 * Lists the user's posts through the paging of CustomListFragment and adds a bottom navigation
 * group that opens the drawer, the notifications dialog or the messages screen. Blue dots on the
 * activity and messages buttons are set from NewDataService when the fragment resumes or becomes
 * visible. RoboGuice events for new notifications and chat messages turn those dots on directly. A
 * TokenReleasedEvent from ReleaseEverythingDialog clears the loaded posts.
 */
package com.app.nanu.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.app.nanu.MainActivity;
import com.app.nanu.R;
import com.app.nanu.application.NanuActivity;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.services.notifications.response.NotificationChatResponse;
import com.app.nanu.communication.services.posts.query.UserPostsQuery;
import com.app.nanu.communication.services.posts.response.PostsResponse;
import com.app.nanu.customviews.BlueDotRadioButton;
import com.app.nanu.notifications.NewDataService;
import com.app.nanu.notifications.WebSocketService;
import com.app.nanu.tabview.CustomListFragment;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;

import roboguice.event.Observes;
import roboguice.inject.InjectView;

public class UserPostsFragment extends CustomListFragment {

    private static final String ARG_POSITION = "position";

    @InjectView(R.id.radioGroupNavigation)
    private RadioGroup radioGroupNavigation;
    @InjectView(R.id.radioActivity)
    private BlueDotRadioButton activityButton;
    @InjectView(R.id.radioMessages)
    private BlueDotRadioButton messagesButton;

    @Inject
    private NewDataService newDataService;


    /**
     * Creates the fragment with its position stored in the arguments bundle under ARG_POSITION.
     */
    public static UserPostsFragment newInstance(int position) {
        UserPostsFragment f = new UserPostsFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    /**
     * Overrides the base list's request builder: lastPostId is set on the query, and this fragment
     * is passed as both success and error listener, so replies arrive in its own callbacks.
     */
    @Override
    public JacksonRequest<?, PostsResponse> getRequest(String lastPostId) {
        UserPostsQuery userPostsQuery = new UserPostsQuery();
        userPostsQuery.setLastPostId(lastPostId);
        return postsEndpoint.getUserPostsRequest(userPostsQuery, this, this);
    }

    @Override
    public void onResponse(PostsResponse response) {
        super.onResponse(response);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_posts, container, false);
    }

    /**
     * The cast requires the host activity to be MainActivity; any other host throws
     * ClassCastException.
     */
    private void openDrawer() {
        ((MainActivity) getActivity()).openDrawer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        radioGroupNavigation.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each choice first calls check(0), so no button stays checked and the
                        // same one can fire again. The callback this triggers carries id 0, which
                        // matches no case.
                        switch (checkedId) {
                            case R.id.radioMenu:
                                radioGroupNavigation.check(0);
                                openDrawer();
                                break;
                            case R.id.radioActivity:
                                radioGroupNavigation.check(0);
                                NotificationsFragment notificationsFragment = new NotificationsFragment();
                                notificationsFragment.show(getActivity().getSupportFragmentManager(), "notifications");
                                break;
                            case R.id.radioMessages:
                                radioGroupNavigation.check(0);
                                Intent intent = new Intent(getActivity(), MessagesActivity.class);
                                intent.putExtra(NanuActivity.BLUR, true);
                                startActivity(intent);
                                break;
                        }
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        setBlueDotState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; isVisible limits the refresh to when the
        // fragment is added, attached and shown.
        if (isVisible()) {
            setBlueDotState();
        }
    }

    /**
     * The buttons are passed as weak references, so the service does not keep them from being
     * garbage collected.
     */
    private void setBlueDotState() {
        newDataService.isNewMessagesAvailable(new WeakReference<>(messagesButton));
        newDataService.isNewNotificationsAvailable(new WeakReference<>(activityButton));
    }

    /**
     * Runs when a NewNotificationReceived event is fired through the event manager; it only turns
     * the dot on, and clearing it is left to setBlueDotState.
     */
    public void onNewNotificationReceived(@Observes WebSocketService.NewNotificationReceived event) {
        activityButton.setBlueDot(true);
    }

    /**
     * Any NotificationChatResponse fired as an event turns the messages dot on.
     */
    public void onNewMessageReceived(@Observes NotificationChatResponse notificationChatResponse) {
        messagesButton.setBlueDot(true);
    }

    /**
     * After a token release, the posts already loaded for the old token are removed from the list.
     */
    public void onTokenReleased(@Observes ReleaseEverythingDialog.TokenReleasedEvent event) {
        clearAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
