/*
 * Shows the user's conversations and marks them as read. Each time the screen resumes, and each
 * time a chat notification event arrives, the adapter is emptied and the full conversation list is
 * requested again. The activity is itself the success listener for that request. When the list
 * arrives it replaces the adapter contents, and then one mark-read request is sent per
 * conversation. Errors from the list request open the default error dialog, while the mark-read
 * requests ignore both their results and their errors.
 */
package com.app.nanu.user;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.app.nanu.R;
import com.app.nanu.application.NanuActivity;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.response.EmptyResponse;
import com.app.nanu.communication.services.messages.MessagesEndpoint;
import com.app.nanu.communication.services.messages.body.MarkConversationReadBody;
import com.app.nanu.communication.services.messages.response.ConversationResponse;
import com.app.nanu.communication.services.messages.response.ConversationsResponse;
import com.app.nanu.communication.services.notifications.response.NotificationChatResponse;
import com.app.nanu.customviews.BlurredBackground;
import com.app.nanu.customviews.DragableView;
import com.app.nanu.utils.DefaultErrorDialogListener;
import com.google.inject.Inject;

import roboguice.event.Observes;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.messages_fragment)
public class MessagesActivity extends NanuActivity implements Response.Listener<ConversationsResponse> {

    @Inject
    private MessagesEndpoint messagesEndpoint;

    @Inject
    private RequestManager requestManager;

    @Inject
    private MessagesAdapter messagesAdapter;

    @InjectView(R.id.recyclerView)
    private RecyclerView recyclerView;

    @InjectView(R.id.message_blur)
    private BlurredBackground blurredBackground;

    @InjectView(R.id.message_close)
    private ImageView closeButton;

    private LinearLayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout manager, adapter and animator must be attached before any data arrives, or
        // the adapter's range notifications have no view to update.
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(messagesAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen; any requests still in flight keep running.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empties the list at once so stale rows are not shown while the new request is pending.
        messagesAdapter.clear();
        loadConversations();
    }

    @Override
    public DragableView getNotificationOverylay() {
        // This screen supplies no draggable notification overlay.
        return null;
    }

    private void loadConversations() {
        // Passing this makes onResponse the handler for the list; failures are shown through the
        // support fragment manager.
        JacksonRequest<?, ConversationsResponse> allConversationsRequest = messagesEndpoint.getAllConversationsRequest(this,
                new DefaultErrorDialogListener(getSupportFragmentManager(), null));
        requestManager.execute(allConversationsRequest);
    }

    @Override
    public void onChatNotificationsReceived(@Observes NotificationChatResponse notificationResponse) {
        super.onChatNotificationsReceived(notificationResponse);
        messagesAdapter.clear();
        loadConversations();
    }

    @Override
    public void onResponse(ConversationsResponse response) {
        // Reloads can overlap, when messages come in quick succession; each answer is the whole
        // list.
        messagesAdapter.clear();
        messagesAdapter.addAll(response);
        // Every conversation in the answer is marked read right after it is shown: with 5
        // conversations, 5 separate requests are sent.
        markAsRead(response);
    }

    private void markAsRead(ConversationsResponse response) {
        for (ConversationResponse conversationResponse : response) {
            markAsRead(conversationResponse);
        }
    }

    private void markAsRead(ConversationResponse conversationResponse) {
        // The body carries only the conversation id.
        MarkConversationReadBody body = new MarkConversationReadBody(conversationResponse.getId());
        // Both listeners are null, so neither the result nor a failure of marking as read is
        // handled.
        JacksonRequest<MarkConversationReadBody, EmptyResponse> markConversationReadRequest = messagesEndpoint.getMarkConversationReadRequest(body, null, null);
        requestManager.execute(markConversationReadRequest);
    }
}
