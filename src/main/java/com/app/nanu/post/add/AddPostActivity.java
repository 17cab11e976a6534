package com.app.nanu.post.add;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.app.nanu.R;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.services.posts.PostsEndpoint;
import com.app.nanu.communication.services.posts.body.AddPostBody;
import com.app.nanu.communication.services.posts.response.AddPostResponse;
import com.app.nanu.crop.CropActivity;
import com.app.nanu.customviews.CustomSendButton;
import com.app.nanu.customviews.SwipeAddPostLayout;
import com.app.nanu.user.settings.Settings;
import com.app.nanu.user.settings.SettingsSharedPreferences;
import com.app.nanu.utils.BitmapUtils;
import com.app.nanu.utils.CurrentLocationProvider;
import com.app.nanu.utils.DefaultErrorDialogListener;
import com.app.nanu.utils.PostsUtils;
import com.app.nanu.utils.ReverseGeoCodeTask;
import com.google.inject.Inject;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import roboguice.activity.RoboActionBarActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Writing a new post: its text, a picture framed through the crop flow, and a colour picked by
 * swiping sideways. It is sent with the phone's position, and the place's name when the user
 * shows it, and ends with RESULT_OK and "added-post".
 */
@ContentView(R.layout.activity_add_post)
public class AddPostActivity extends RoboActionBarActivity implements SwipeAddPostLayout.SwipeListener,
        Response.Listener<AddPostResponse>, ErrorListener {

    public static final String ADDED_POST = "added-post";
    private static final int CROP_REQUEST = 21;

    @Inject
    private PostsEndpoint postsEndpoint;
    @Inject
    private SettingsSharedPreferences settingsSharedPreferences;
    @Inject
    private RequestManager requestManager;
    @Inject
    private CurrentLocationProvider currentLocationProvider;

    @InjectView(R.id.toolbar)
    private Toolbar toolbar;
    @InjectView(R.id.container)
    private View container;
    @InjectView(R.id.postImage)
    private ImageView postImage;
    @InjectView(R.id.background)
    private View background;
    @InjectView(R.id.loader)
    private View loader;
    @InjectView(R.id.swipeAddPostLayout)
    private SwipeAddPostLayout swipeAddPostLayout;
    @InjectView(R.id.postEditText)
    private EditText postEditText;
    @InjectView(R.id.sendButton)
    private CustomSendButton sendButton;

    /**
     * 1-based index into R.array.rainbow.
     */
    private int colour = 1;
    private String imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        PostsUtils.setBackground(this, background, colour);
        swipeAddPostLayout.setSwipeListener(this);
        sendButton.setEditTextToObserve(postEditText);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddPostActivity.this, CropActivity.class), CROP_REQUEST);
            }
        });
    }

    /**
     * A swipe to the left shows the next colour, to the right the one before.
     */
    @Override
    public void onHorizontalSwipe(SwipeAddPostLayout.HorizontalDirection direction, float scrollSize) {
        int colours = getResources().getIntArray(R.array.rainbow).length;
        int step = direction == SwipeAddPostLayout.HorizontalDirection.LEFT ? 1 : colours - 1;
        colour = (colour - 1 + step) % colours + 1;
        PostsUtils.setBackground(this, background, colour);
    }

    @Override
    public void onVerticalSwipe(SwipeAddPostLayout.VerticalDirection direction, float scrollSize) {
    }

    /**
     * The cropped picture is uploaded at once; the post then carries the name the server gave it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CROP_REQUEST && resultCode == RESULT_OK) {
            final String path = BitmapUtils.mCurrentPhotoPath;
            loader.setVisibility(View.VISIBLE);
            requestManager.execute(postsEndpoint.getUploadTempImageRequest(new File(path), new Response.Listener<String>() {
                @Override
                public void onResponse(String name) {
                    imageName = name;
                    loader.setVisibility(View.GONE);
                    postImage.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            }, this));
        }
    }

    private void send() {
        final String message = postEditText.getText().toString();
        loader.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
        final Location location = currentLocationProvider.getLastKnownLocation();
        if (settingsSharedPreferences.getSettings().isShowMyLocation() && location != null) {
            ReverseGeoCodeTask reverseGeoCodeTask = new ReverseGeoCodeTask(this);
            reverseGeoCodeTask.setCallback(new ReverseGeoCodeTask.ReverseGeoCodeTaskCallback() {
                @Override
                public void onLocationNameFound(String locationName) {
                    sendPost(message, location, locationName);
                }
            });
            reverseGeoCodeTask.execute(location);
        } else {
            sendPost(message, location, null);
        }
    }

    private void sendPost(String message, Location location, String locationName) {
        Settings settings = settingsSharedPreferences.getSettings();
        AddPostBody body = new AddPostBody();
        List<String> hashtags = settings.isAutoHashtags() ? PostsUtils.generateAutoHashtags(message)
                : PostsUtils.generateManualHashtags(message);
        for (String hashtag : hashtags) {
            // The message is kept without the # of its hashtags; loadDescription shows them.
            message = message.replaceAll("(^| )#(" + Pattern.quote(hashtag) + "\\b)", "$1$2");
        }
        body.setMessage(message);
        body.setColour(colour);
        body.setImage(imageName);
        body.setHashtags(hashtags);
        if (location != null) {
            body.setLatitude(location.getLatitude());
            body.setLongitude(location.getLongitude());
        }
        body.setLocationName(locationName);
        requestManager.execute(postsEndpoint.getAddPostRequest(body, this, this));
    }

    @Override
    public void onResponse(AddPostResponse response) {
        setResult(RESULT_OK, new Intent().putExtra(ADDED_POST, true));
        finish();
    }

    @Override
    public void onErrorResponse(ErrorResponse error) {
        loader.setVisibility(View.GONE);
        sendButton.setEnabled(postEditText.getText().length() > 0);
        new DefaultErrorDialogListener(getSupportFragmentManager(), null).onErrorResponse(error);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
