/*
 * Supplies rows for the notification list shown inside a NotificationsFragment. Rows are only
 * appended through addAll, and this class never removes them. Each row shows the notification
 * text, how long ago it happened and an image chosen by notification type. Tapping a row dismisses
 * the fragment and then hands the notification to NotificationUtils, together with the injected
 * endpoint, request manager and token service. setFragment must be called before any row can be
 * tapped, because the click handler uses that fragment.
 */
package com.app.nanu.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.request.token.TokenServiceImpl;
import com.app.nanu.communication.services.messages.MessagesEndpoint;
import com.app.nanu.communication.services.notifications.response.NotificationResponse;
import com.app.nanu.communication.services.notifications.response.NotificationsResponse;
import com.app.nanu.utils.NotificationUtils;
import com.app.nanu.utils.PostsUtils;
import com.google.inject.Inject;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationHolder> {

    @Inject
    private MessagesEndpoint messagesEndpoint;

    @Inject
    private RequestManager requestManager;

    @Inject
    private TokenServiceImpl tokenService;

    /**
     * Holds the rows in arrival order; positions map directly to indices.
     */
    private NotificationsResponse notificationResponses = new NotificationsResponse();

    @Inject
    private Context context;

    /**
     * Set through setFragment and used to close the list when a row is tapped.
     */
    private NotificationsFragment fragment;


    @Inject
    public NotificationsAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.notifications_item, viewGroup, false);
        return new NotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationHolder notificationHolder, int i) {
        notificationHolder.loadHolder(notificationResponses.get(i));
        if (i == getItemCount() - 1) {
        }
    }

    @Override
    public int getItemCount() {
        return notificationResponses.size();
    }

    public void addAll(NotificationsResponse response) {
        notificationResponses.addAll(response);
        // Redraws the whole list instead of notifying only the appended range.
        notifyDataSetChanged();
    }

    public void setFragment(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    public NotificationsFragment getFragment() {
        return fragment;
    }

    public NotificationResponse getLastItem() {
        // Returns null for an empty list; with 4 rows it returns index 3.
        return notificationResponses.size() == 0 ? null : notificationResponses.get(notificationResponses.size() - 1);
    }

    public class NotificationHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView description;
        public TextView time;
        public LinearLayout layout;

        public NotificationHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.notification_image);
            description = (TextView) itemView.findViewById(R.id.notification_desc);
            time = (TextView) itemView.findViewById(R.id.notification_time);
            layout = (LinearLayout) itemView.findViewById(R.id.notification_container);
        }

        public void loadHolder(final NotificationResponse notificationResponse) {
            description.setText(notificationResponse.getText());
            // The timestamp is passed in milliseconds and turned into a relative "time ago" text.
            time.setText(PostsUtils.getTimeAgo(getContext(), notificationResponse.getDatetime().getTime()));

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // close notifications fragment
                    fragment.dismiss();
                    // Handling runs after the dismiss call and receives the row's layout and the
                    // notification type.
                    NotificationUtils.onNotificationClick(messagesEndpoint, requestManager, tokenService,
                            getContext(), layout, notificationResponse.getType(), notificationResponse);
                }
            });

            // The image depends only on the notification type, not on any data of the individual
            // notification.
            NotificationUtils.loadNotificationImage(imageView, notificationResponse.getType());
        }
    }
}
