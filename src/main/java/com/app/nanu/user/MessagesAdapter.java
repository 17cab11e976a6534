/*
 * Backs the conversation list with a RecyclerView adapter over a ConversationsResponse, which
 * MessagesActivity fills through clear and addAll. Each bound row shows the last message (or an
 * image label), its time and the post's colour and image. Tapping a row opens ChatActivity for
 * that conversation. Swiping a row right opens a confirm dialog, and confirming sends a request
 * that sets the conversation to INACTIVE; the row is removed locally only once the server answers
 * with success. The injected context must be a RoboActionBarActivity, because the swipe path casts
 * it to reach the support fragment manager.
 */
package com.app.nanu.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.nanu.R;
import com.app.nanu.chat.ChatActivity;
import com.app.nanu.communication.EndPointUrls;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.request.token.TokenServiceImpl;
import com.app.nanu.communication.services.messages.MessagesEndpoint;
import com.app.nanu.communication.services.messages.body.ConversationStatusBody;
import com.app.nanu.communication.services.messages.response.ConversationResponse;
import com.app.nanu.communication.services.messages.response.ConversationStatusResponse;
import com.app.nanu.communication.services.messages.response.ConversationsResponse;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.customviews.SwipeToRemoveLayout;
import com.app.nanu.dialogs.ConfirmDialog;
import com.app.nanu.utils.DefaultErrorDialogListener;
import com.app.nanu.utils.PostsUtils;
import com.google.inject.Inject;

import java.text.SimpleDateFormat;
import java.util.Locale;

import roboguice.activity.RoboActionBarActivity;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageHolder> {

    /**
     * Status value sent to the server to mark a conversation as deleted.
     */
    public static final int INACTIVE = 0;

    @Inject
    private RequestManager requestManager;

    @Inject
    private MessagesEndpoint messagesEndpoint;

    @Inject
    private TokenServiceImpl tokenService;

    /**
     * The row list: position i in the RecyclerView is element i here, and getItemCount reads its
     * size.
     */
    private ConversationsResponse conversationsResponse = new ConversationsResponse();
    @Inject
    private Context context;
    @Inject
    private EndPointUrls endPointUrls;

    @Inject
    public MessagesAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.messages_list_item, viewGroup, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder messageHolder, int i) {
        messageHolder.loadHolder(conversationsResponse.get(i));
    }

    @Override
    public int getItemCount() {
        return conversationsResponse.size();
    }

    public void addAll(ConversationsResponse response) {
        // The old size is the insert position, e.g. 3 existing rows plus 2 new ones notifies an
        // insertion at 3 with count 2.
        int itemCount = conversationsResponse.size();
        conversationsResponse.addAll(response);
        notifyItemRangeInserted(itemCount, response.size());
    }

    public void clear() {
        // The size must be read before clearing: clearing 5 rows notifies removal of range 0..5,
        // whereas reading it afterwards would give 0.
        int count = conversationsResponse.size();
        conversationsResponse.clear();
        notifyItemRangeRemoved(0, count);
    }

    /**
     * Handles one row's delete flow. The swipe opens the dialog, and the dialog receives this
     * object as its click listener, so its onClick performs the deletion.
     */
    private class SwipeToDelete implements SwipeToRemoveLayout.OnSwipeFinishedListener, View.OnClickListener {

        public static final String CONFIRM_DIALOG_TAG = "confirm";

        private ConversationResponse response;

        private SwipeToDelete(ConversationResponse response) {
            this.response = response;
        }

        @Override
        public void onSwipeRight() {
            String deleteText = context.getResources().getString(R.string.messages_dialog_delete);
            String deleteButtonText = context.getResources().getString(R.string.delete);
            String cancelButtonText = context.getResources().getString(R.string.cancel);
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(deleteText, deleteButtonText, cancelButtonText, this);
            // Casting requires the adapter's context to be a RoboActionBarActivity, or the swipe
            // throws a ClassCastException.
            FragmentManager fragmentManager = ((RoboActionBarActivity)context).getSupportFragmentManager();
            confirmDialog.show(fragmentManager, CONFIRM_DIALOG_TAG);
        }

        @Override
        public void onClick(View v) {
            final FragmentManager fragmentManager = ((RoboActionBarActivity) context).getSupportFragmentManager();
            ConversationStatusBody conversationStatusBody = new ConversationStatusBody(response.getId(), INACTIVE);
            final JacksonRequest<ConversationStatusBody, ConversationStatusResponse> changeConversationStatus =
                    messagesEndpoint.getChangeConversationStatus(conversationStatusBody, new Response.Listener<ConversationStatusResponse>() {
                        @Override
                        public void onResponse(ConversationStatusResponse statusResponse) {
                            // The row is removed by object match only after the server confirms,
                            // then the whole list is redrawn, because its position may have
                            // shifted since binding.
                            conversationsResponse.remove(response);
                            notifyDataSetChanged();

                        }
                    }, new DefaultErrorDialogListener(fragmentManager, null));
            requestManager.execute(changeConversationStatus);
        }
    }

    public class MessageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public LinearLayout linearLayout;
        public TextView messageText;
        public TextView messageTime;
        public SwipeToRemoveLayout swipeToRemoveLayout;

        public MessageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.message_image);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.message_background);
            messageText = (TextView) itemView.findViewById(R.id.message_text);
            messageTime = (TextView) itemView.findViewById(R.id.message_time);
            swipeToRemoveLayout = (SwipeToRemoveLayout) itemView.findViewById(R.id.messages_container);
        }

        public void loadHolder(final ConversationResponse response) {
            // Image messages show a localized label instead of their content; getLastMessage must
            // not be null.
            if (response.getLastMessage().getType().equals(ChatActivity.TYPE_IMAGE)) {
                messageText.setText(context.getString(R.string.image));
            } else {
                messageText.setText(response.getLastMessage().getMessage());
            }

            // Shows only the 24-hour time of the last message, e.g. 14:05, without a date.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            messageTime.setText(dateFormat.format(response.getLastMessage().getDatetime()));

            // Copies the conversation's post fields into a Post object, which is used both for
            // colouring and for the ChatActivity extra.
            final Post post = new Post();
            post.setColour(response.getPost().getColour());
            post.setImage(response.getPost().getImage());
            post.setId(response.getPost().getId());
            post.setMessage(response.getPost().getMessage());
            post.setToken(response.getPost().getToken());

            PostsUtils.loadBackgroundColor(getContext(), linearLayout, post);
            PostsUtils.loadImage(getContext(), endPointUrls, imageView, post);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ChatActivity.class);
                    intent.putExtra(ChatActivity.POST, post);
                    intent.putExtra(ChatActivity.OTHER_USER, getOtherUserId(response));
                    intent.putExtra(ChatActivity.CONVERSATION_ID, response.getId());
                    context.startActivity(intent);
                }
            });

            // Listeners are set again on every bind, because recycled holders would otherwise act
            // on the previous conversation.
            swipeToRemoveLayout.setOnSwipeFinishedListener(new SwipeToDelete(response));
        }


    }

    /**
     * If the last message carries the current user's token, the current user sent it, so the other
     * party is its otherUserId; otherwise the sender's token itself identifies the other user. For
     * example, if my token is A and the last message's token is B, the result is B.
     */
    private String getOtherUserId(ConversationResponse response) {
        return response.getLastMessage().getToken().equals(tokenService.getToken()) ?
                response.getLastMessage().getOtherUserId() : response.getLastMessage().getToken();

    }
}
