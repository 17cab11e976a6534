package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Twitter Kit's TweetComposer: its Builder makes an ACTION_SEND intent for the
 * Twitter app when one is installed, and otherwise an ACTION_VIEW intent for the web's tweet page.
 */
public class TweetComposer {

    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String WEB_TWEET_URL = "https://twitter.com/intent/tweet";

    public static class Builder {
        private final Context context;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        /**
         * The web intent carries the text alone.
         */
        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(TWITTER_PACKAGE);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (image != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, image);
            } else {
                intent.setType("text/plain");
            }
            if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                return intent;
            }
            Uri webUri = Uri.parse(WEB_TWEET_URL).buildUpon()
                    .appendQueryParameter("text", text)
                    .build();
            return new Intent(Intent.ACTION_VIEW, webUri);
        }
    }
}
