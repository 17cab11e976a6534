/*
 * Runs the main hashtag tab: a search field over one RecyclerView that shows either the grouped
 * hashtag list or search suggestions. On view creation it fills in recent searches from shared
 * preferences, then connects a GoogleApiClient. Once that connects, or fails to, it requests
 * grouped hashtags with the last known location if there is one, and the response replaces the
 * server groups in the adapter. Picked hashtags are saved as recent and handed to the hosting
 * activity, which must implement OnHashtagClick. The plus button opens the add-post screen, after
 * a one-time dialog on first use.
 */
package com.app.nanu.hashtag;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.nanu.R;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.services.hastags.HashtagEndpoint;
import com.app.nanu.communication.services.hastags.query.GroupedHashtagsQuery;
import com.app.nanu.communication.services.hastags.response.GroupedHashtagsResponse;
import com.app.nanu.dialogs.FirstPostDialog;
import com.app.nanu.post.add.AddPostActivity;
import com.app.nanu.user.settings.SettingsSharedPreferences;
import com.app.nanu.utils.DefaultErrorDialogListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.inject.Inject;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class HashtagMainFragment extends RoboFragment implements Response.Listener<GroupedHashtagsResponse>, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, TextWatcher, TextView.OnEditorActionListener {

    private OnHashtagClick itemListener;
    private GoogleApiClient googleApiClient;
    private StickyRecyclerHeadersDecoration hashtagAdapterDecor;
    private StickyRecyclerHeadersDecoration hashtagSearchAdapterDecor;

    @InjectView(R.id.recyclerView)
    private RecyclerView recyclerView;

    @Inject
    private HashtagAdapter hashtagAdapter;

    @Inject
    private HashtagEndpoint hashtagEndpoint;

    @Inject
    private RequestManager requestManager;

    @Inject
    private RecentHashtagsSharedPreferences recentSharedPreferences;

    @Inject
    private HashtagSearchAdapter hashtagSearchAdapter;

    @Inject
    private SettingsSharedPreferences settingsSharedPreferences;

    @InjectView(R.id.search_field)
    private EditText searchField;

    @InjectView(R.id.buttonPlus)
    private View plusButton;

    /**
     * The listener is set only on this instance and is not stored in the arguments, so a fragment
     * the system re-creates has none.
     */
    public static HashtagMainFragment newInstance(OnHashtagClick itemListener) {
        HashtagMainFragment hashtagMainFragment = new HashtagMainFragment();
        hashtagMainFragment.setItemListener(itemListener);
        return hashtagMainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.hashtag_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setAdapter(hashtagAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both decorations are built once here so afterTextChanged can swap the same instances in
        // and out.
        hashtagAdapterDecor = new StickyRecyclerHeadersDecoration(hashtagAdapter);
        recyclerView.addItemDecoration(hashtagAdapterDecor);
        hashtagSearchAdapterDecor = new StickyRecyclerHeadersDecoration(hashtagSearchAdapter);

        // Recent rows go in first; the server groups arrive later through onResponse.
        insertRecentHashtags();
        hashtagAdapter.setOnHashtagClick(new OnHashtagClick() {
            @Override
            public void onHashtagClick(String hashtag) {
                // Tapping a listed hashtag records it as recent and forwards it to the activity.
                HashtagMainFragment.this.recentSharedPreferences.addHashtag(hashtag);
                ((OnHashtagClick) getActivity()).onHashtagClick(hashtag);
            }
        });

        hashtagSearchAdapter.setOnHashtagClick(new OnHashtagClick() {
            @Override
            public void onHashtagClick(String hashtag) {
                // A suggestion is handled like a typed search.
                performSearch(hashtag);
            }
        });

        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // connect is asynchronous; the request is sent from onConnected or from
        // onConnectionFailed.
        googleApiClient.connect();

        searchField.addTextChangedListener(this);
        searchField.setOnEditorActionListener(this);

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plusClicked();
            }
        });
        // Applies the adapter choice once for the text the field holds now; when it is empty, the
        // plain list and its decoration stay.
        afterTextChanged(searchField.getEditableText());
    }

    @Override
    public void onDestroyView() {
        // The client connected in onViewCreated ends with the view.
        googleApiClient.disconnect();
        super.onDestroyView();
    }

    /**
     * On first use a dialog is shown instead; its button clears the flag, saves the settings and
     * calls this again, which then takes the else branch.
     */
    private void plusClicked() {

        if (settingsSharedPreferences.getSettings().isFirstTime()) {
            FirstPostDialog firstPostDialog = FirstPostDialog.newInstance(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settingsSharedPreferences.getSettings().setFirstTime(false);
                            settingsSharedPreferences.saveSettings(settingsSharedPreferences.getSettings());
                            plusClicked();
                        }
                    });
            firstPostDialog.show(getFragmentManager(), "first_post");
        } else {
            Intent intent = new Intent(getActivity(), AddPostActivity.class);
            // Started from the activity, so the result goes to the activity's onActivityResult,
            // not to this fragment.
            getActivity().startActivityForResult(intent, 131);
        }
    }

    /**
     * Removing first keeps recent rows from being listed twice; addHashtags sorts them into the
     * top group and refreshes the list.
     */
    private void insertRecentHashtags() {
        hashtagAdapter.removeHashtagsWithType(Hashtag.Type.RECENT);
        hashtagAdapter.addHashtags(recentSharedPreferences.getHashtags(), Hashtag.Type.RECENT);
    }

    @Override
    public void onResponse(GroupedHashtagsResponse response) {
        hashtagAdapter.setAllHashtags(response);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // getLastLocation may return null when no fix is known; executeRequest then asks without
        // coordinates.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        executeRequest(lastLocation);
    }

    /**
     * Builds the grouped-hashtag query and queues it; success goes to onResponse, and errors go to
     * a default error dialog.
     */
    protected void executeRequest(Location lastLocation) {

        GroupedHashtagsQuery hashtagsQuery = new GroupedHashtagsQuery();
        if (lastLocation != null) {
            hashtagsQuery.setLatitude(lastLocation.getLatitude());
            hashtagsQuery.setLongitude(lastLocation.getLongitude());
        }

        JacksonRequest<?, GroupedHashtagsResponse> groupedHashtagsRequest = hashtagEndpoint.getGroupedHashtagsRequest(hashtagsQuery, this, new DefaultErrorDialogListener(getFragmentManager(), null));

        requestManager.execute(groupedHashtagsRequest);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Without location services the list still loads, just with no coordinates.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        executeRequest(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Any text switches the list to search suggestions; an empty field restores the grouped
        // list. Both decorations are removed before one is added, so exactly one stays attached
        // however often the text changes.
        if (!TextUtils.isEmpty(s.toString())) {
            recyclerView.setAdapter(hashtagSearchAdapter);
            recyclerView.removeItemDecoration(hashtagAdapterDecor);
            recyclerView.removeItemDecoration(hashtagSearchAdapterDecor);
            recyclerView.addItemDecoration(hashtagSearchAdapterDecor);
            hashtagSearchAdapter.searchFor(s.toString());
        } else {
            recyclerView.setAdapter(hashtagAdapter);
            recyclerView.removeItemDecoration(hashtagAdapterDecor);
            recyclerView.removeItemDecoration(hashtagSearchAdapterDecor);
            recyclerView.addItemDecoration(hashtagAdapterDecor);
        }
    }

    public void setItemListener(OnHashtagClick itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action with a non-empty field counts; returning true consumes
        // it, while false leaves other actions to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(searchField.getText().toString())) {
            performSearch(searchField.getText().toString());
            return true;
        }
        return false;
    }

    /**
     * The hashtag is saved first so that the later insertRecentHashtags reloads the recent rows
     * with it included; the activity receives the hashtag in between.
     */
    private void performSearch(String hashtag) {
        recentSharedPreferences.addHashtag(hashtag);

        ((OnHashtagClick) getActivity()).onHashtagClick(hashtag);
        insertRecentHashtags();
    }

}
