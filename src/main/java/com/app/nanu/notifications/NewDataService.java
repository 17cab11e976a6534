package com.app.nanu.notifications;

import com.android.volley.Response;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.response.EmptyResponse;
import com.app.nanu.communication.services.messages.MessagesEndpoint;
import com.app.nanu.communication.services.notifications.NotificationsEndpoint;
import com.app.nanu.communication.services.notifications.response.UnreadDataResponse;
import com.app.nanu.customviews.BlueDotRadioButton;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class NewDataService {

    @Inject
    private NotificationsEndpoint notificationsEndpoint;
    @Inject
    private RequestManager requestManager;
    @Inject
    private MessagesEndpoint messagesEndpoint;


    public void isNewMessagesAvailable(WeakReference<BlueDotRadioButton> radioButton) {
        JacksonRequest<EmptyResponse, UnreadDataResponse> numberOfUnreadMessagesRequest = messagesEndpoint.getNumberOfUnreadMessagesRequest(new UnreadMessagesCallback(radioButton), null);
        requestManager.execute(numberOfUnreadMessagesRequest);
    }

    public void isNewNotificationsAvailable(WeakReference<BlueDotRadioButton> radioButton) {
        JacksonRequest<EmptyResponse, UnreadDataResponse> numberOfUnreadNotificationsRequest = notificationsEndpoint.getNumberOfUnreadNotificaitonsRequest(new UnreadMessagesCallback(radioButton), null);
        requestManager.execute(numberOfUnreadNotificationsRequest);
    }

    public static class UnreadMessagesCallback implements Response.Listener<UnreadDataResponse> {

        private final WeakReference<BlueDotRadioButton> blueDotButton;

        public UnreadMessagesCallback(WeakReference<BlueDotRadioButton> blueDotButton) {
            this.blueDotButton = blueDotButton;
        }

        @Override
        public void onResponse(UnreadDataResponse response) {
            if(blueDotButton != null && response != null){
                // The button may have been collected before the response arrived
                BlueDotRadioButton button = blueDotButton.get();
                if (button != null) {
                    button.setBlueDot(response.getHaveNew() != 0);
                }
            }
        }
    }
}
