/*
 * Maps numeric notification types to icons and to the screen a click opens. Every entry point
 * first converts the int with fromInt, where out-of-range values become NotificationTypeUnknown. A
 * click opens post details, a messages-then-chat stack after a conversations request, or
 * MainActivity's hashtag handling, casting the notification's payload object to the type each case
 * expects.
 */
package com.app.nanu.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.app.nanu.MainActivity;
import com.app.nanu.R;
import com.app.nanu.application.NanuActivity;
import com.app.nanu.chat.ChatActivity;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.request.token.TokenServiceImpl;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.services.messages.MessagesEndpoint;
import com.app.nanu.communication.services.messages.response.ConversationsResponse;
import com.app.nanu.communication.services.messages.response.Message;
import com.app.nanu.communication.services.notifications.response.NotificationHashtag;
import com.app.nanu.communication.services.notifications.response.NotificationResponse;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.postdetails.PostDetailsActivity;
import com.app.nanu.user.MessagesActivity;

public class NotificationUtils {

    /**
     * Sets an image only for known types; NotificationTypeUnknown leaves whatever image the view
     * already had.
     */
    public static void loadNotificationImage(ImageView imageView, int type) {
        switch (NotificationType.fromInt(type)) {
            case NotificationTypeVote:
                imageView.setImageResource(R.drawable.circle_heart);
                break;
            case NotificationTypeComment:
            case NotificationTypeNewComment:
                imageView.setImageResource(R.drawable.circle_comment);
                break;
            case NotificationTypeMessage:
                imageView.setImageResource(R.drawable.circle_message);
                break;
            case NotificationTypePostAroundMe:
            case NotificationTypeTrendingHashtagAround:
            case NotificationTypeTrendingHashtag:
            case NotificationTypeNewPost:
            case NotificationTypeNewTrendingPost:
                imageView.setImageResource(R.drawable.circle_pin);
                break;
        }
    }

    /**
     * Unlike loadNotificationImage, this starts from the pin icon, so the pin types and
     * NotificationTypeUnknown all return it; for example type 1 gives circle_heart and type 42
     * gives circle_pin.
     */
    public static int getNotificationIcon(int type) {
        int result = R.drawable.circle_pin;
        switch (NotificationType.fromInt(type)) {
            case NotificationTypeVote:
                result = R.drawable.circle_heart;
                break;
            case NotificationTypeComment:
            case NotificationTypeNewComment:
                result = R.drawable.circle_comment;
                break;
            case NotificationTypeMessage:
                result =  R.drawable.circle_message;
                break;
        }

        return result;
    }

    /**
     * The context must be a MainActivity for the post and hashtag cases, and getObject must hold a
     * Post, Message or NotificationHashtag matching the type, or the casts throw
     * ClassCastException. NotificationTypeNewPost and NotificationTypeUnknown do nothing.
     */
    public static void onNotificationClick(final MessagesEndpoint messagesEndpoint, RequestManager requestManager, final TokenServiceImpl tokenServiceImpl, final Context context, LinearLayout ll, int type, NotificationResponse notificationResponse) {
        switch (NotificationType.fromInt(type)) {
            case NotificationTypeVote:
            case NotificationTypeComment:
            case NotificationTypeNewComment:
            case NotificationTypePostAroundMe:
            case NotificationTypeNewTrendingPost:
                openPost(context, ll, (Post) notificationResponse.getObject());
                break;
            case NotificationTypeMessage:
                openChat(context, messagesEndpoint, (Message) notificationResponse.getObject(), tokenServiceImpl, requestManager);
                break;
            case NotificationTypeTrendingHashtagAround:
            case NotificationTypeTrendingHashtag:
                openHashtag(context, ((NotificationHashtag) notificationResponse.getObject()).getHashtag());
                break;
        }
    }

    /**
     * Casts to MainActivity, so the context must be one.
     */
    private static void openHashtag(Context context, String hashtag) {
        ((MainActivity) context).onHashtagClick(hashtag);
    }

    /**
     * Started for a result with PostDetailsActivity.REQUEST_CODE, so MainActivity receives
     * whatever that screen returns.
     */
    private static void openPost(Context context, LinearLayout ll, Post post) {
        final Intent intent = PostDetailsActivity.getPostIntent(context, ll, post, true);
        ((MainActivity)context).startActivityForResult(intent, PostDetailsActivity.REQUEST_CODE);
    }

    /**
     * Opens the chat asynchronously: it loads all conversations, picks the one whose id equals the
     * message's conversation id, and starts MessagesActivity with ChatActivity on top. If no
     * conversation matches or the request fails, nothing opens and no error is shown.
     */
    private static void openChat(final Context context, MessagesEndpoint messagesEndpoint, final Message message, final TokenServiceImpl tokenServiceImpl, RequestManager requestManager) {

        final Intent messagesIntent = new Intent(context, MessagesActivity.class);
        // BLUR is set on the messages screen that sits beneath the chat.
        messagesIntent.putExtra(NanuActivity.BLUR, true);

        JacksonRequest<?, ConversationsResponse> allConversationsRequest = messagesEndpoint.getAllConversationsRequest(
                new Response.Listener<ConversationsResponse>() {
            @Override
            public void onResponse(ConversationsResponse response) {
                // Linear search; the first matching conversation wins and the loop stops once the
                // activities are started.
                for(int i = 0; i < response.size(); i++){
                    if(response.get(i).getId().equals(message.getConversationId())){


                        // Only colour, image, id, message and token are copied into the new Post
                        // handed to ChatActivity.
                        Post post = new Post();

                        post.setColour(response.get(i).getPost().getColour());
                        post.setImage(response.get(i).getPost().getImage());
                        post.setId(response.get(i).getPost().getId());
                        post.setMessage(response.get(i).getPost().getMessage());
                        post.setToken(response.get(i).getPost().getToken());

                        final Intent intentChat = new Intent(context, ChatActivity.class);
                        intentChat.putExtra(ChatActivity.POST, post);

                        // Picks the other party: if the last message's otherUserId equals this
                        // user's token, the last message's token is used, otherwise otherUserId.
                        // For example, with own token "A", otherUserId "A" and last token "B", the
                        // result is "B"; with otherUserId "C" it is "C".
                        if(response.get(i).getLastMessage().getOtherUserId().equals(tokenServiceImpl.getToken()))
                            intentChat.putExtra(ChatActivity.OTHER_USER, response.get(i).getLastMessage().getToken());
                        else
                            intentChat.putExtra(ChatActivity.OTHER_USER, response.get(i).getLastMessage().getOtherUserId());

                        // startActivities puts the last intent on top, so going back from the chat
                        // returns to the messages list.
                        ContextCompat.startActivities(context, new Intent[] { messagesIntent, intentChat });
                        break;
                    }
                }
            }
        },
        new ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
            }
        });
        requestManager.execute(allConversationsRequest);
    }


    /**
     * Numeric codes 0 to 9 for notification types; getType returns the number given to each
     * constant.
     */
    public enum NotificationType {

        NotificationTypeUnknown(0),
        NotificationTypeVote(1),
        NotificationTypeComment(2),
        NotificationTypeMessage(3),
        NotificationTypePostAroundMe(4),
        NotificationTypeTrendingHashtagAround(5),
        NotificationTypeTrendingHashtag(6),
        NotificationTypeNewPost(7),
        NotificationTypeNewTrendingPost(8),
        NotificationTypeNewComment(9);

        private int type;

        NotificationType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Any value outside 0 to 9, negatives included, falls to the default and becomes
         * NotificationTypeUnknown, so the result is never null; fromInt(5) gives
         * NotificationTypeTrendingHashtagAround and fromInt(-1) gives NotificationTypeUnknown.
         */
        public static NotificationType fromInt(int value) {
            NotificationType result;
            switch (value) {
                case 0:
                    result = NotificationTypeUnknown;
                    break;
                case 1:
                    result = NotificationTypeVote;
                    break;
                case 2:
                    result = NotificationTypeComment;
                    break;
                case 3:
                    result = NotificationTypeMessage;
                    break;
                case 4:
                    result = NotificationTypePostAroundMe;
                    break;
                case 5:
                    result = NotificationTypeTrendingHashtagAround;
                    break;
                case 6:
                    result = NotificationTypeTrendingHashtag;
                    break;
                case 7:
                    result = NotificationTypeNewPost;
                    break;
                case 8:
                    result = NotificationTypeNewTrendingPost;
                    break;
                case 9:
                    result = NotificationTypeNewComment;
                    break;
                default:
                    result = NotificationTypeUnknown;
                    break;
            }
            return result;
        }

    }
}
