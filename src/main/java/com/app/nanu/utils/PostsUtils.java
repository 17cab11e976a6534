/*
 * Binds a Post to the views of a feed card and supplies the text helpers that cards and share
 * screenshots need. Holder looks up the card's views once and wires swipe progress to the heart
 * icon. loadHolder then fills those views on each bind through the static load* methods, which set
 * counts, relative time, hashtag and link spans, location, background colour and a remote image.
 * Separate helpers pick up to two hashtag words from a message, format timestamps and open a chat,
 * stacked on top of the post details screen when started from elsewhere.
 */
package com.app.nanu.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.chat.ChatActivity;
import com.app.nanu.communication.EndPointUrls;
import com.app.nanu.communication.services.posts.response.Hashtag;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.customviews.HashtagSpan;
import com.app.nanu.customviews.HeartIcon;
import com.app.nanu.customviews.SwipeLikeDislikeLayout;
import com.app.nanu.customviews.UrlSpan;
import com.app.nanu.postdetails.PostDetailsActivity;
import com.app.nanu.postdetails.UpdatePoints;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.RoboGuice;

public class PostsUtils {
    /**
     * Log tag used when a colour index has no entry in the palette.
     */
    private static final String TAG = "PostsRecyclerAdapter";
    private static final int IMAGE_MAX_WIDTH = 640;
    /**
     * Millisecond units for getTimeAgo's thresholds; DAY_MILLIS is 86,400,000, well inside int
     * range.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Card view holder: views are found once here and reused across binds, while the post-specific
     * listeners are replaced each time loadHolder runs.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public View container;
        public TextView description;
        public TextView near;
        public TextView city;
        public TextView time;
        public TextView comments;
        public ImageView chat;
        public TextView postLikes;
        public ImageView imageView;
        public SwipeLikeDislikeLayout swipeLayout;
        public HeartIcon heartIcon;
        public UpdatePoints updatePoints;


        public Holder(View view, UpdatePoints updatePoints) {
            super(view);
            this.updatePoints = updatePoints;
            container = view.findViewById(R.id.postBackground);
            imageView = (ImageView) view.findViewById(R.id.postBackgroundImage);
            description = (TextView) view.findViewById(R.id.post_desc);
            near = (TextView) view.findViewById(R.id.post_near);
            city = (TextView) view.findViewById(R.id.post_city);
            time = (TextView) view.findViewById(R.id.post_time);
            comments = (TextView) view.findViewById(R.id.post_comments);
            chat = (ImageView) view.findViewById(R.id.post_chat);
            postLikes = (TextView) view.findViewById(R.id.post_likes);
            heartIcon = (HeartIcon) view.findViewById(R.id.heart_icon);
            swipeLayout = (SwipeLikeDislikeLayout) view.findViewById(R.id.swipe);
            // The progress listener is set only once because it drives the heart icon alone and
            // does not depend on which post is bound.
            swipeLayout.setOnSwipeProgressListener(new SwipeLikeDislikeLayout.OnSwipeProgressListener() {
                @Override
                public void onSwipeLeft(double percent) {
                    // A left swipe fills the heart in proportion to how far the swipe has gone; a
                    // right swipe shows no progress.
                    heartIcon.setProgress((float) percent);

                }

                @Override
                public void onSwipeRight(double percent) {

                }

                @Override
                public void cancel() {
                    // An abandoned swipe resets the heart's partial fill.
                    heartIcon.cancel();
                }
            });

        }

        /**
         * Must run on every bind: the finish listener captures this call's pos and post, so a
         * recycled holder would otherwise act on the previous item. userId must be non-null, since
         * equals is called on it.
         */
        public void loadHolder(Context context, EndPointUrls endPointUrls, final int pos, final Post post, String userId) {
            // Concatenation converts the count to a String for setText.
            comments.setText("" + post.getComments());
            postLikes.setText("" + post.getPoints());

            loadTimeAgo(context, time, post);
            loadDescription(context, container, description, post);
            loadLocationName(near, city, post);


            loadBackgroundColor(context, container, post);
            loadImage(context, endPointUrls, imageView, post);

            final Holder holder = this;
            swipeLayout.setOnSwipeFinishedListener(new SwipeLikeDislikeLayout.OnSwipeFinishedListener() {
                @Override
                public void onSwipeLeft() {
                    // A left swipe is a like; the heart icon receives the holder, position and
                    // updatePoints to report it.
                    heartIcon.like(holder, pos, updatePoints);
                }

                @Override
                public void onSwipeRight() {
                    // A right swipe is a dislike, sent as a change of -1 points for this position.
                    updatePoints.executeUpdatePoints(holder, pos, -1);
                    heartIcon.unlike();
                }
            });
            // Chat is hidden on the user's own post, recognised by the post token equalling
            // userId; otherwise the click listener is re-registered for this post.
            if (userId.equals(post.getToken())) {
                chat.setVisibility(View.GONE);
            } else {
                chat.setVisibility(View.VISIBLE);
                addChatListener(context, post);
            }
        }

        private void addChatListener(Context context, Post post) {
            setChatClickListener(chat, context, container, post);
        }
    }

    public static void loadLocationName(TextView near, TextView city, Post post) {
        // A missing or empty name hides both labels with INVISIBLE rather than GONE, so the card
        // keeps its layout space.
        if (post.getLocationName() == null || post.getLocationName().length() == 0) {
            near.setVisibility(View.INVISIBLE);
            city.setVisibility(View.INVISIBLE);
        } else {
            near.setVisibility(View.VISIBLE);
            city.setVisibility(View.VISIBLE);
            city.setText(post.getLocationName().toUpperCase());
        }
    }

    public static void checkImage(ImageView imageView, Post post) {
        if (post.getImage() != null && post.getImage().length() > 0)
            imageView.setVisibility(View.VISIBLE);
        else imageView.setVisibility(View.GONE);
    }

    public static void loadBackgroundColor(Context context, View container, Post post) {
        // Relies on setBackground having just set a colour drawable; its alpha is then 150 of 255
        // (about 59% opaque) when the post has an image, and fully opaque otherwise.
        setBackground(context, container, post.getColour());
        if (post.getImage() != null && post.getImage().length() > 0)
            container.getBackground().setAlpha(150);
        else container.getBackground().setAlpha(255);
    }

    public static void loadImage(Context context, EndPointUrls endPointUrls, final ImageView imageView, Post post) {
        // endPointUrls turns the post's image name into a full URL, and the post id is passed on
        // as the key.
        String url = endPointUrls.getImageUrl(post.getImage());
        loadImageFromURL(context, imageView, post.getId(), url);
    }


    public static void loadImageFromURL(Context context, final ImageView imageView, final String key, String url) {
        Transformation transformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // Compute the image target size
                int targetWidth = Math.min(IMAGE_MAX_WIDTH, imageView.getMeasuredWidth());
                int targetHeight = targetWidth;


                // Scale the image to a square of the target size
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                if (result != source) {
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                return key;
            }
        };
        // Picasso fetches the URL asynchronously, scales it to fill the view's bounds and crops
        // the overflow from the centre.
        Picasso.with(context)
                .load(url)
                .fit()
                .centerCrop()
                .into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, Post post) {
        // Variant for callers without an EndPointUrls: it resolves one from the RoboGuice injector
        // for this context.
        EndPointUrls endPointUrls = RoboGuice.getInjector(context).getInstance(EndPointUrls.class);
        loadImage(context, endPointUrls, imageView, post);
    }

    /**
     * Returns the plain message. The view gets a copy in which every hashtag occurrence is
     * prefixed by '#', bolded and made clickable, and URL-like runs are wrapped in UrlSpan.
     */
    public static String loadDescription(Context context, View background, TextView textView, Post post) {
        String description = post.getMessage();
        List<Hashtag> hashtags = post.getHashtags();
        SpannableStringBuilder spannable = new SpannableStringBuilder(description);

        if (hashtags != null && hashtags.size() > 0) {
            for (Hashtag hashtag : hashtags) {
                String hashtagString = Pattern.quote(hashtag.getHashtag());
                // Word boundaries keep a hashtag from matching inside a longer word, quoting makes
                // any regex characters in it literal, and matching ignores case.
                String patern = String.format("\\b%s\\b", hashtagString);
                Pattern pattern = Pattern.compile(patern, Pattern.CASE_INSENSITIVE);
                // Matches in a copy of the text as it was before this hashtag's '#'s, which offset
                // then accounts for.
                Matcher matcher = pattern.matcher(spannable.toString());

                // Each inserted '#' shifts later text one place right, so snapshot positions are
                // moved by the number already inserted. Example: for "go team team" with hashtag
                // "team", matches fall at 3 and 8. The first becomes "#team" spanning 3 to 8, then
                // offset 1 moves the second to 9, giving "go #team #team".
                int offset = 0;
                while (matcher.find()) {
                    int start = matcher.start(0);
                    // The end uses the hashtag's length, which equals the match length because the
                    // quoted text matches character for character.
                    int end = start + hashtag.getHashtag().length();

                    // The matched text is reused as written, so its original case is kept after
                    // the '#'.
                    spannable.replace(start + offset, end + offset, "#" + spannable.subSequence(start + offset, end + offset));

                    // Both spans cover the '#' plus the word, hence the extra +1 at the end.
                    spannable.setSpan(new HashtagSpan(context, post, hashtag.getHashtag()), start + offset, end + offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), start + offset, end + offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    offset += 1;
                }
            }
        }
        String[] splitted = spannable.toString().split(" ");

        Pattern pattern = Pattern.compile("\\b(((https?):\\/\\/)|(www))[A-Za-z0-9_.-~]*\\b", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(spannable);

        while (matcher.find()) {
            int start = matcher.start(0);
            int end = matcher.end(0);
            spannable.setSpan(new UrlSpan(context, matcher.group(0)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        CustomMovementMethod customMovementMethod = new CustomMovementMethod(background);
        textView.setMovementMethod(customMovementMethod);


        textView.setText(spannable);
        return description;
    }

    public static void setBackground(Context context, View container, int index) {
        container.setBackgroundColor(getColour(context, index));
    }

    /**
     * The colour index is 1-based into the rainbow array resource: with seven entries, index 3
     * gives rainbow[2]. Index 0, negatives or anything past the end log an error and fall back to
     * the first colour, so the array must not be empty.
     */
    public static int getColour(Context context, int index) {
        int[] rainbow = context.getResources().getIntArray(R.array.rainbow);
        int result;
        if (index - 1 < rainbow.length && index - 1 >= 0) {
            result = rainbow[index - 1];
        } else {
            Log.e(TAG, "Unknown colour: " + index);
            result = rainbow[0];
        }
        return result;
    }

    public static void loadTimeAgo(Context context, TextView time, Post post) {
        // getDatetime must be non-null; when getTimeAgo returns null, the view shows no text.
        time.setText(getTimeAgo(context, post.getDatetime().getTime()));
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density: at 480 dpi the factor is 3, so 10 dp gives 30 px.
        return dp * (metrics.densityDpi / 160f);
    }

    public static String getTimeAgo(Context context, long time) {
        // Values below 10^12 are treated as seconds and scaled to milliseconds; for example,
        // 1,500,000,000 becomes 1,500,000,000,000.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        // Future or non-positive times have no relative phrase and yield null.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;

        String timeAgo = null;
        // Buckets elapsed time using integer division: 45 minutes gives minutes_ago with 45, 75
        // minutes gives an_hour_ago, 3 hours gives hours_ago with 3, 30 hours gives yesterday, and
        // 50 hours gives days_ago with 2.
        if (diff < MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.a_minute_ago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.minutes_ago, diff / MINUTE_MILLIS);
        } else if (diff < 90 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.an_hour_ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            timeAgo = context.getString(R.string.hours_ago, diff / HOUR_MILLIS);
        } else if (diff < 48 * HOUR_MILLIS) {
            timeAgo = context.getString(R.string.yesterday);
        } else {
            timeAgo = context.getString(R.string.days_ago, diff / DAY_MILLIS);
        }

        return timeAgo;
    }

    /**
     * Does nothing when chat is null.
     */
    public static void setChatClickListener(View chat, final Context context, final View container, final Post post) {
        if (chat != null)
            chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openPost = PostDetailsActivity.getPostIntent(context, container, post, false);
                    Intent openChat = new Intent(context, ChatActivity.class);
                    openChat.putExtra(ChatActivity.POST, post);
                    openChat.putExtra(ChatActivity.OTHER_USER, post.getToken());
                    // On a details screen only the chat is opened. Elsewhere the details and chat
                    // activities start together with chat on top, so going back from chat lands on
                    // the post's details.
                    if (context instanceof PostDetailsActivity)
                        context.startActivity(openChat);
                    else ContextCompat.startActivities(context, new Intent[]{openPost, openChat});
                }
            });
    }

    /**
     * Picks up to two longest alphanumeric words as hashtags, longest first, with ties going to
     * the later word. Example: "big cats run" gives [cats, run]. "cats" pushes "big" to second
     * place, then "run" (length 3, equal to the second-longest) is inserted before "big", and the
     * list is trimmed to two. An empty message gives an empty list.
     */
    public static List<String> generateAutoHashtags(String message) {
        String[] splited = message.split(" ");
        List<String> result = new ArrayList<>();
        String delimiters = "[^A-Za-z0-9 ]";

        int longestLength = 0;
        int secondLongestLength = 0;

        for (int i = 0; i < splited.length; i++) {
            if (splited[i] == null || splited[i].length() == 0)
                continue;
            // Link tokens are skipped so URL fragments never become hashtags.
            if (splited[i].startsWith("http://") || splited[i].startsWith("https://") || splited[i].startsWith("www.")) {
                splited[i] = null;
                continue;
            }
            if (splited[i].startsWith("#")) {
                // Any token starting with '#' hands the whole message to generateManualHashtags
                // instead, discarding the words gathered so far.
                return generateManualHashtags(message);
            }
            // Punctuation splits a token into separate words, so "well-known" yields "well" and
            // "known".
            String[] words = splited[i].split(delimiters);
            for (int j = 0; j < words.length; j++) {
                if (words[j] == null || words[j].length() == 0)
                    continue;
                int length = words[j].length();
                // The first word always lands here because longestLength starts at 0, so result is
                // non-empty before any insert at index 1.
                if (length >= longestLength) {
                    result.add(0, words[j]);
                    if (result.size() >= 2)
                        secondLongestLength = result.get(1).length();
                    longestLength = length;
                } else {
                    if (length >= secondLongestLength) {
                        result.add(1, words[j]);
                        secondLongestLength = length;
                    }
                }
            }
        }
        // Inserts at 0 and 1 push older words down; everything from index 2 on is dropped.
        while (result.size() > 2) {
            result.remove(2);
        }
        return result;
    }

    /**
     * Collects, in message order, the first alphanumeric run of each '#' token: "#foo-bar" gives
     * "foo", "##x" gives "x", and a bare "#" gives nothing. Duplicates are kept.
     */
    public static List<String> generateManualHashtags(String message) {
        List<String> result = new ArrayList<>();
        String[] splited = message.split(" ");
        String delimiters = "[^A-Za-z0-9 ]";
        for (int i = 0; i < splited.length; i++) {
            if (splited[i] == null || splited[i].length() == 0)
                continue;
            if (splited[i].startsWith("http://") || splited[i].startsWith("https://") || splited[i].startsWith("www.")) {
                splited[i] = null;
                continue;
            }
            if (splited[i].startsWith("#")) {
                String[] words = splited[i].split(delimiters);
                int j = 0;
                // A leading '#' splits into an empty first element, which is skipped here.
                while (words.length > j && words[j] != null && words[j].length() == 0)
                    j++;
                if (words.length > j && words[j] != null && words[j].length() > 0) {
                    result.add(words[j]);
                }
            }
        }
        return result;
    }

    /**
     * Removes null and whitespace-only entries in place and returns the same list. i is stepped
     * back after each removal so that the element shifted into that slot is still checked.
     */
    public static ArrayList<String> removeEmpty(ArrayList<String> array) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == null || array.get(i).trim().equals("")) {
                array.remove(i);
                i--;
            }
        }
        return array;
    }


    /**
     * Builds "<today>, <b>HH:mm</b>", "<yesterday>, <b>HH:mm</b>" or "dd MMM, <b>HH:mm</b>",
     * taking the first two labels from string resources. The bold tags mean the caller must render
     * the result as HTML. Formats use the device's default locale and time zone.
     */
    public static String getTimeDate(Context context, long timestamp) {
        String time;
        if (DateUtils.isToday(timestamp)) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            time = context.getResources().getString(R.string.today) + ", <b>" + formatter.format(new Date(timestamp)) + "</b>";


        } else if (DateUtils.isToday(timestamp + DateUtils.DAY_IN_MILLIS)) {
            // Yesterday is detected by shifting the timestamp forward one day and testing whether
            // that falls today.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

            time = context.getResources().getString(R.string.yesterday1) + ", <b>" + formatter.format(new Date(timestamp)) + "</b>";
        } else {
            SimpleDateFormat formatter1 = new SimpleDateFormat("dd MMM");

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

            time = formatter1.format(new Date(timestamp)) + ", <b>" + formatter.format(new Date(timestamp)) + "</b>";
        }
        return time;
    }
}
