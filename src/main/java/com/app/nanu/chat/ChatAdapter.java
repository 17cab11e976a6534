/*
 * Backs a RecyclerView for one chat conversation: a MessagesResponse holds the messages in display
 * order, and every row is a ChatHolder that fills a chat_message_item layout from one Message.
 * Server batches come in through addAll, which keeps only messages of the current conversation
 * that are not already listed, while add, addToFront, replace and remove edit the list directly. A
 * message whose id starts with ChatActivity.SENDING is a local placeholder: its row shows a
 * sending label instead of a time, and addAll drops server copies with the same text.
 * setConversationID must be called before addAll accepts anything. Each holder gets its own
 * injected EndPointUrls and token service, and uses the token to decide which side a message is
 * drawn on.
 */
package com.app.nanu.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.communication.EndPointUrls;
import com.app.nanu.communication.request.token.TokenServiceImpl;
import com.app.nanu.communication.services.messages.response.Message;
import com.app.nanu.communication.services.messages.response.MessagesResponse;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.customviews.ChatBubble;
import com.app.nanu.dialogs.ChatImageDialog;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import roboguice.RoboGuice;

/**
 * Holds one conversation's messages in list order. add, addAll, addToFront, replace, remove and
 * clear each call notifyDataSetChanged, which rebinds every row.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty response, and its message list is the only data source for the count, the
     * binding and getItem.
     */
    private MessagesResponse messagesResponse = new MessagesResponse();
    private Context context;
    private Post post;
    /**
     * Stays null until setConversationID is called, and while it is null addAll adds nothing.
     */
    private String conversationID;

    public ChatAdapter(Context context, Post post) {
        this.context = context;
        this.post = post;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_message_item,
                viewGroup, false);
        // viewType is ignored, so every row is a ChatHolder, which is what makes the cast in
        // onBindViewHolder hold.
        return new ChatAdapter.ChatHolder(context, view, post);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recHolder, int position) {
        ChatHolder holder = (ChatHolder) recHolder;
        Message message = messagesResponse.getMessages().get(position);
        holder.loadHolder(message);
    }

    @Override
    public int getItemCount() {
        return messagesResponse.getMessages().size();
    }

    public void addAll(MessagesResponse response) {
        boolean isMessageNew;
        // The check is quadratic, one pass over the shown list per incoming message.
        for (int i = 0; i < response.getMessages().size(); i++) {
            // Skip messages of other conversations (all of them while conversationID is null),
            // messages already shown and pending duplicates
            isMessageNew = response.getMessages().get(i).getConversationId().equals(conversationID);
            // If the shown list is empty this loop does not run, so only the conversation test
            // decides.
            for (int j = 0; j < messagesResponse.getMessages().size(); j++) {
                // Messages appended earlier in this call take part in later comparisons, so
                // repeated ids within one response are also dropped.
                if (messagesResponse.getMessages().get(j).getId().equals(response.getMessages().get(i)
                        .getId())
                        || (messagesResponse.getMessages().get(j).getId().startsWith(ChatActivity.SENDING)
                        && response.getMessages().get(i).getMessage().equals(
                        messagesResponse.getMessages().get(j).getMessage()))
                        || !response.getMessages().get(i).getConversationId()
                        .equals(conversationID)) {
                    isMessageNew = false;
                    break;
                }
            }
            // Example: with a shown placeholder "SENDING…" holding "hi", an incoming message with
            // id 42 and text "hi" is dropped and the placeholder stays in place.
            if (isMessageNew) {
                messagesResponse.getMessages().add(response.getMessages().get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void add(Message newMessage) {
        messagesResponse.getMessages().add(newMessage);
        notifyDataSetChanged();
    }

    public void addToFront(Message newMessage) {
        // Inserting at index 0 shifts every other message one position down.
        messagesResponse.getMessages().add(0, newMessage);
        notifyDataSetChanged();
    }

    public void clear() {
        messagesResponse.setMessages(new ArrayList<Message>());
        notifyDataSetChanged();
    }

    public void replace(Message message, String messageID) {
        int i = 0;
        // Finds the first message with the given id, scanning from the start.
        while (i < messagesResponse.getMessages().size()
                && !messagesResponse.getMessages().get(i).getId().equals(messageID)) {
            i++;
        }
        if (i < messagesResponse.getMessages().size()) {
            Message oldMessage = messagesResponse.getMessages().get(i);
            // Copies each field into the message already in the list instead of swapping objects,
            // so its position and instance stay the same. Example: a placeholder at index 3 takes
            // the server id, date and text and keeps index 3.
            oldMessage.setId(message.getId());
            oldMessage.setType(message.getType());
            oldMessage.setToken(message.getToken());
            oldMessage.setOtherUserId(message.getOtherUserId());
            oldMessage.setConversationId(message.getConversationId());
            oldMessage.setPostId(message.getPostId());
            oldMessage.setDatetime(message.getDatetime());
            oldMessage.setMessage(message.getMessage());
            notifyDataSetChanged();
        } else {
            // With no match the new message is appended at the end instead.
            add(message);
        }
    }

    public void remove(String messageId) {
        for (int i = 0; i < messagesResponse.getMessages().size(); i++) {
            if (messagesResponse.getMessages().get(i).getId().equals(messageId)) {
                messagesResponse.getMessages().remove(i);
                // Stepping back after a removal rechecks the element that moved into index i, so
                // every message with this id is removed, not just the first.
                i--;
            }
        }
        notifyDataSetChanged();
    }

    public void setConversationID(String conversationID) {
        // Only messages from this conversation are accepted by later addAll calls.
        this.conversationID = conversationID;
    }

    public Message getItem(int i) {
        return messagesResponse.getMessages().get(i);
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it gets the context and post through
     * its constructor.
     */
    public static class ChatHolder extends RecyclerView.ViewHolder {
        @Inject private EndPointUrls endPointUrls;
        @Inject private TokenServiceImpl tokenService;

        public TextView messageText;
        public TextView timeStamp;
        public LinearLayout linearLayout;
        public ChatBubble chatBubble;
        public ImageView imageView;
        private final Context context;
        private Post post;

        public ChatHolder(Context context, View itemView, Post post) {
            super(itemView);
            // Fills the @Inject fields from the context's RoboGuice injector; loadHolder and the
            // image click need them, so this has to run before any binding.
            Injector injector = RoboGuice.getInjector(context);
            injector.injectMembers(this);
            this.context = context;
            messageText = (TextView) itemView.findViewById(R.id.chat_message_text);
            timeStamp = (TextView) itemView.findViewById(R.id.chat_message_timestamp);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.chat_item_container);
            chatBubble = (ChatBubble) itemView.findViewById(R.id.chat_bubble);
            imageView = (ImageView) itemView.findViewById(R.id.chat_image);
            this.post = post;
        }

        public void loadHolder(final Message message) {
            loadContent(message);
            // Times show as 24-hour hour and minute in the device locale, e.g. 14:05.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // A placeholder has no server time yet, so it shows the sending string.
            if (message.getId().startsWith(ChatActivity.SENDING)) {
                timeStamp.setText(context.getString(R.string.sending));
            } else {
                timeStamp.setText(dateFormat.format(message.getDatetime()));
            }
            // A message is the user's own when its token equals the current session token. Own
            // messages sit on the right with gray text, others on the left with white text, and
            // the bubble gets the post's colour in either case.
            boolean isFromOwner = tokenService.getToken().equals(message.getToken());
            chatBubble.init(post.getColour(), isFromOwner);
            if (isFromOwner) {
                linearLayout.setGravity(Gravity.RIGHT);
                messageText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                linearLayout.setGravity(Gravity.LEFT);
                messageText.setTextColor(context.getResources().getColor(android.R.color.white));
            }
        }

        private void loadContent(final Message message) {
            // Text and image rows each set the visibility of both views, because a recycled row
            // may still show the other kind.
            switch (message.getType()) {
                case ChatActivity.TYPE_TEXT:
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(message.getMessage());
                    imageView.setVisibility(View.GONE);
                    break;

                case ChatActivity.TYPE_IMAGE:
                    Transformation transform = new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            // Scales to a square at least 640 pixels wide: a measured width of
                            // 1080 gives 1080x1080, and a width of 0 before layout gives 640x640.
                            int targetWidth = Math.max(640, imageView.getMeasuredWidth());
                            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth,
                                    targetWidth, false);
                            // Picasso requires a transformation that returns a new bitmap to
                            // recycle its input. When the source already has the target size,
                            // createScaledBitmap may return it unchanged, and it must not be
                            // recycled then.
                            if (result != source) {
                                source.recycle();
                            }

                            return result;
                        }

                        // Picasso caches transformed results by this key, so each message's scaled
                        // image is stored under its own id.
                        @Override
                        public String key() {
                            return message.getId();
                        }
                    };
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ChatImageDialog chatImageDialog =
                                    ChatImageDialog.newInstance(
                                            endPointUrls.getImageUrl(message.getMessage()),
                                            message.getId());
                            // Assumes the holder's context is a ChatActivity, since the dialog is
                            // shown through its fragment manager.
                            chatImageDialog.show(((ChatActivity) context).getSupportFragmentManager(),
                                    "image_dialog");
                        }
                    });
                    // The message text of an image message is the image name, turned into a full
                    // URL under the endpoint base.
                    Picasso.with(context)
                            .load(endPointUrls.getImageUrl(message.getMessage()))
                            .transform(transform).into(imageView);
                    messageText.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
