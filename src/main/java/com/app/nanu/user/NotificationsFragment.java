/*
 * Shows the user's notifications in a title-less dialog over a blurred copy of the main screen,
 * loading them page by page. The first page is requested when the view is created; after that, a
 * scroll listener requests the next page once the visible rows near the end of the list. That
 * request is keyed by the id of the adapter's last item. The isLoading flag is shared by the
 * scroll listener and both request callbacks, so scrolling does not start a new page request while
 * one is pending. Each returned page is parsed into typed notification objects and appended to the
 * adapter, and the ids in that page are sent back in a mark-read request.
 */
package com.app.nanu.user;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.app.nanu.R;
import com.app.nanu.communication.StringHashMap;
import com.app.nanu.communication.mapping.CustomObjectMapper;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.services.notifications.NotificationsEndpoint;
import com.app.nanu.communication.services.notifications.body.NotificationListBody;
import com.app.nanu.communication.services.notifications.query.AllNotificaitonsQuery;
import com.app.nanu.communication.services.notifications.response.NotificationChatResponse;
import com.app.nanu.communication.services.notifications.response.NotificationHashtagResponse;
import com.app.nanu.communication.services.notifications.response.NotificationPostResponse;
import com.app.nanu.communication.services.notifications.response.NotificationsResponse;
import com.app.nanu.customviews.BlurredBackground;
import com.app.nanu.utils.DefaultErrorDialogListener;
import com.app.nanu.utils.NotificationUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class NotificationsFragment extends RoboDialogFragment {

    @InjectView(R.id.recyclerView)
    private ObservableRecyclerView recyclerView;
    @InjectView(R.id.notifications_blur)
    private BlurredBackground blurredBackground;
    @InjectView(R.id.message_close)
    private ImageView closeButton;
    /**
     * Its top margin is switched by setFakeLinePadding depending on whether the list holds any
     * items.
     */
    @InjectView(R.id.fake_line)
    private View fakeLine;

    @Inject
    private NotificationsEndpoint notificationsEndpoint;
    /**
     * Holds the loaded notifications: each new page is appended to it, and its last item supplies
     * the id for the next page request.
     */
    @Inject
    private NotificationsAdapter notificationsAdapter;
    @Inject
    private CustomObjectMapper objectMapper;
    @Inject
    private RequestManager requestManager;

    private LinearLayoutManager mLayoutManager;

    private static final String DATA = "data";
    /**
     * Keys read from each element of the notifications array: TYPE picks the response class and ID
     * is collected for the mark-read request.
     */
    private static final String TYPE = "type";
    private static final String ID = "id";

    /**
     * Set when a page request is sent and cleared by that request's callback; the scroll listener
     * starts no new request while it is true.
     */
    private boolean isLoading = false;
    /**
     * Scroll metrics refreshed on each scroll event and only read inside that event.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    /**
     * Top margin in dp given to the fake line while the list is not empty; dp2px converts it to
     * pixels.
     */
    private int MARGIN_FAKE_LINE = 60;
    /**
     * Number of items from the end of the list that the last visible row may reach before the next
     * page is requested.
     */
    public static final int POSTS_FROM_BOTTOM_TO_LOAD_MORE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notifications_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The blur is built from the host activity's mainContainer view, so the activity's layout
        // must contain a view with that id.
        blurredBackground.init(getActivity(), getActivity().findViewById(R.id.mainContainer));

        notificationsAdapter.setFragment(this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(notificationsAdapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The first page is requested before the scroll listener is attached, and
        // loadNotifications sets isLoading, so early scroll events cannot request a duplicate
        // page.
        loadNotifications();

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // Example: with 10 items loaded, the first visible at position 2 and 5 rows on
                // screen, 5 + 2 = 7 >= 10 - 3, so the next page is requested; with the first
                // visible at position 1, 6 < 7 and nothing is sent.
                if (!isLoading && (visibleItemCount + pastVisiblesItems) >= (totalItemCount - POSTS_FROM_BOTTOM_TO_LOAD_MORE)) {
                    isLoading = true;
                    // An empty adapter sends an empty id here, while the first load sends null.
                    String id = "";
                    if (notificationsAdapter.getLastItem() != null) {
                        id = notificationsAdapter.getLastItem().getId();
                    }
                    JacksonRequest<?, JsonNode> request = getRequest(id);
                    requestManager.execute(request);
                }
            }
        });
    }

    /**
     * Requests the first page by passing null as the last id; later pages pass the id of the last
     * loaded item instead.
     */
    private void loadNotifications() {
        isLoading = true;
        JacksonRequest<?, JsonNode> allNotificationsRequest = getRequest(null);
        requestManager.execute(allNotificationsRequest);
    }

    /**
     * Builds a page request but does not send it; callers hand it to requestManager. On success,
     * the page is parsed and appended, and the fake line margin is updated before isLoading is
     * cleared. On error, the message is printed and isLoading is cleared so a later scroll can try
     * again, and DefaultErrorDialogListener also receives the error with this fragment's manager.
     */
    private JacksonRequest<?, JsonNode> getRequest(String lastId) {
        AllNotificaitonsQuery allNotificaitonsQuery = new AllNotificaitonsQuery();
        allNotificaitonsQuery.setLastNotificationId(lastId);
        JacksonRequest<?, JsonNode> allNotificationsRequest = notificationsEndpoint.getAllNotificationsRequest(allNotificaitonsQuery, new Response.Listener<JsonNode>() {
            @Override
            public void onResponse(JsonNode response) {
                // A page can answer after a tapped row has closed the dialog.
                if (response != null && isAdded()) {
                    NotificationsResponse list = parseResponse(response);
                    notificationsAdapter.addAll(list);
                    setFakeLinePadding();
                    isLoading = false;
                }
            }
        }, new DefaultErrorDialogListener(getFragmentManager(), new ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                System.out.println(error.getMessage());
                isLoading = false;
            }
        }));
        return allNotificationsRequest;
    }

    /**
     * Gives the fake line a top margin of MARGIN_FAKE_LINE dp while the adapter has any item, and
     * no margin when it is empty. The cast requires the line's parent to be a LinearLayout.
     */
    protected void setFakeLinePadding() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fakeLine.getLayoutParams();
        if (notificationsAdapter.getItemCount() > 0) {
            layoutParams.setMargins(0, dp2px(MARGIN_FAKE_LINE), 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        // Setting the params again makes the view lay out with the changed margin.
        fakeLine.setLayoutParams(layoutParams);
    }

    /**
     * Turns a JSON array of notifications into a NotificationsResponse, picking the class from
     * each element's numeric type: post, vote and comment types become NotificationPostResponse,
     * messages become NotificationChatResponse, and trending hashtags become
     * NotificationHashtagResponse. Elements whose type matches none of these cases are left out. A
     * response that is not an array yields an empty list and no mark-read request. An IOException
     * from mapping stops the loop and skips the mark-read request, but elements converted before
     * it are still returned.
     */
    private NotificationsResponse parseResponse(JsonNode response) {

        NotificationsResponse notificationResponses = new NotificationsResponse();
        ArrayList<String> ids = new ArrayList<String>();

        try {
            if (response.isArray()) {
                Iterator<JsonNode> elements = response.elements();
                while (elements.hasNext()) {
                    JsonNode jsonNodeChild = elements.next();
                    JsonNode typeNode = jsonNodeChild.get(TYPE);
                    JsonNode idNode = jsonNodeChild.get(ID);
                    // The id is recorded before the type is checked, so elements with an unmatched
                    // or non-value type are marked read too.
                    ids.add(idNode.asText());
                    if (typeNode.isValueNode()) {
                        Integer type = typeNode.asInt();
                        switch (NotificationUtils.NotificationType.fromInt(type)) {
                            case NotificationTypePostAroundMe:
                            case NotificationTypeNewTrendingPost:
                            case NotificationTypeVote:
                            case NotificationTypeComment:
                            case NotificationTypeNewComment:
                                NotificationPostResponse postResponse = objectMapper.treeToValue(jsonNodeChild, NotificationPostResponse.class);
                                notificationResponses.add(postResponse);
                                continue;
                            case NotificationTypeMessage:
                                NotificationChatResponse chat= objectMapper.treeToValue(jsonNodeChild, NotificationChatResponse.class);
                                notificationResponses.add(chat);
                                continue;
                            case NotificationTypeTrendingHashtag:
                            case NotificationTypeTrendingHashtagAround:
                                NotificationHashtagResponse notificationHashtagResponse = objectMapper.treeToValue(jsonNodeChild, NotificationHashtagResponse.class);
                                notificationResponses.add(notificationHashtagResponse);
                                continue;
                        }
                    }
                }

                // All ids of this page go in one mark-read request, sent as soon as the page is
                // parsed and before its items reach the adapter.
                if (ids.size() > 0) {
                    NotificationListBody notificationListBody = new NotificationListBody(ids);
                    final JacksonRequest<NotificationListBody, StringHashMap> markNotificationsReadRequest =
                            notificationsEndpoint.getMarkNotificationsReadRequest(notificationListBody, new Response.Listener<StringHashMap>() {
                                @Override
                                public void onResponse(StringHashMap response) {
                                    System.out.println("Mark read");
                                }
                            }, new DefaultErrorDialogListener(getFragmentManager(), new ErrorListener() {
                                @Override
                                public void onErrorResponse(ErrorResponse error) {
                                }
                            })
                            );
                    requestManager.execute(markNotificationsReadRequest);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return notificationResponses;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not shown as a dialog; otherwise each start
        // replaces the window animations with the NoAnimation style.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setWindowAnimations(R.style.MyDialog_NoAnimation);
        }
    }

    /**
     * Converts dp to pixels using the display density and truncates the result: for example, 60 dp
     * at density 2.0 gives 120 px.
     */
    private int dp2px(int dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getActivity().getResources().getDisplayMetrics());
    }
}
