/*
 * Shares a post to Twitter, Google+ or Facebook as an image plus text. Each share renders the post
 * into an off-screen card layout, draws it into a square bitmap saved to a file and attaches that
 * file's Uri. The Twitter and Google+ texts list the post's hashtags followed by its share URL.
 * The injected Activity inflates views, queries installed apps and starts the share screens, and a
 * toast names the app when none can take the share.
 */
package com.app.nanu.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.nanu.R;
import com.app.nanu.communication.services.posts.response.Hashtag;
import com.app.nanu.communication.services.posts.response.Post;
import com.google.android.gms.plus.PlusShare;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ShareService {
    private static final String FACEBOOK = "facebook";

    /**
     * Injected; every method here needs it set before use.
     */
    @Inject
    private Activity activity;

    public void shareWithTwitter(Post post) {
        File screenshotFile = generateScreenshot(post);
        String message = generateMessage(post);

        TweetComposer.Builder builder = new TweetComposer.Builder(activity)
                .text(message)
                .image(Uri.fromFile(screenshotFile));
        Intent intent = builder.createIntent();
        // TweetComposer falls back to an ACTION_VIEW intent when it cannot hand off to the app,
        // and that case is reported as the app missing.
        if (intent.getAction().equals(Intent.ACTION_VIEW)) {
            // app is not installed
            notifyMissingApp(R.string.twitter);
        } else {
            activity.startActivity(intent);
        }
    }

    public void shareWithGooglePlus(Post post) {
        Intent shareIntent = new PlusShare.Builder(activity)
                .setText(generateMessage(post))
                .setType("image/*")
                .setStream(Uri.fromFile(generateScreenshot(post)))
                .getIntent();

        // The Google+ intent is started directly; when no activity can handle it, an
        // ActivityNotFoundException is raised.
        try {
            activity.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            notifyMissingApp(R.string.google_plus);
        }
    }

    public void shareWithFacebook(Post post) {
        // The Facebook share sends only the screenshot, without the message text.
        List<Intent> targetedShareIntents = getShareActivityIntents(FACEBOOK, Uri.fromFile(generateScreenshot(post)));
        if (targetedShareIntents.size() != 0) {
            // The last matching intent becomes the chooser's main target and the rest are added as
            // initial choices, so every matching Facebook activity is offered.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(
                    targetedShareIntents
                            .size() - 1),
                    activity.getResources().getString(R.string.share_dialog_message));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            activity.startActivity(chooserIntent);
        } else {
            notifyMissingApp(R.string.facebook);
        }
    }

    // ================================================================
    // Helpers
    // ================================================================
    protected void notifyMissingApp(int appNameResource) {
        String appName = activity.getString(appNameResource);
        Toast.makeText(activity, activity.getString(R.string.share_app_missing, appName), Toast.LENGTH_LONG).show();
    }

    /**
     * Produces, for example, " #cats #dogs " followed by the share URL, with a leading space.
     */
    private String generateMessage(Post post) {
        StringBuilder stringBuilder = new StringBuilder();
        List<Hashtag> hashtags = post.getHashtags();
        for (Hashtag hashtag : hashtags) {
            stringBuilder.append(" #" + hashtag.getHashtag());
        }
        stringBuilder.append(" ");
        stringBuilder.append(post.getShareUrl());
        return stringBuilder.toString();
    }

    /**
     * Finds each activity that accepts an image/jpeg ACTION_SEND and whose package or class name,
     * lowercased, contains nameApp. It builds an explicit send intent for each, carrying the
     * screenshot stream, and returns an empty list when none match.
     */
    private List<Intent> getShareActivityIntents(final String nameApp, Uri screenshotUri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
        List<Intent> intentsToShare = new ArrayList<>();
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(nameApp) ||
                        info.activityInfo.name.toLowerCase().contains(nameApp)) {
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShare.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    targetedShare.setType("image/jpeg");
                    targetedShare.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    intentsToShare.add(targetedShare);
                }
            }
        }
        return intentsToShare;
    }

    private File generateScreenshot(Post post) {
        View inflatedView = LayoutInflater.from(activity).inflate(R.layout.post_summarty_view, null, false);
        // Filled before measuring: the view is never attached, so nothing lays it out again.
        loadDataToScreenshot(activity, post, inflatedView);

        Display display = activity.getWindowManager().getDefaultDisplay();
        int w = display.getWidth(); // deprecated
        int h = display.getHeight(); // deprecated

        // Measurement fixes the width to the screen width and caps the height at the screen
        // height, but the view is laid out and drawn as a w-by-w square. On a 1080-pixel-wide
        // screen the bitmap is 1080x1080 ARGB_8888, about 4.7 MB.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST);

        inflatedView.measure(widthMeasureSpec, heightMeasureSpec);
        inflatedView.layout(0, 0, w, w);

        Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        inflatedView.draw(c);
        // The File returned by BitmapUtils.saveBitmapToMemory is what the share methods wrap in a
        // Uri.
        return BitmapUtils.saveBitmapToMemory(b);
    }

    /**
     * Reuses the feed card binders so the screenshot looks like the card; postBackground must be a
     * LinearLayout in this layout for the cast to hold.
     */
    private void loadDataToScreenshot(Context context, Post post, View inflatedView) {
        LinearLayout postBackground = (LinearLayout) inflatedView.findViewById(R.id.postBackground);
        TextView postDescription = (TextView) inflatedView.findViewById(R.id.post_desc);
        ImageView imageView = (ImageView) inflatedView.findViewById(R.id.postBackgroundImage);

        PostsUtils.loadBackgroundColor(context, postBackground, post);
        PostsUtils.loadImage(context, imageView, post);
        PostsUtils.loadDescription(context, postBackground, postDescription, post);
    }
}
