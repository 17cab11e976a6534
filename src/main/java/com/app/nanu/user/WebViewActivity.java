/*
 * Shows a web page in a WebView under a toolbar with a back arrow. The URL and title come from the
 * WEBSITE_URL and WEBVIEW_TITLE intent extras. Links followed in the page open in the same
 * WebView, and closing plays a slide-out animation.
 */
package com.app.nanu.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.nanu.R;
import com.app.nanu.application.NanuActivityNoOverlay;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_web_view)
public class WebViewActivity extends NanuActivityNoOverlay {

    @InjectView(R.id.web_view)
    private WebView webView;
    @InjectView(R.id.toolbar_title)
    private TextView title;
    @InjectView(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Intent extra keys that callers set before starting this activity.
     */
    public static final String WEBSITE_URL = "website_url";
    public static final String WEBVIEW_TITLE = "webview_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button_white);
        // The action bar's own title is cleared so only the custom toolbar_title text shows.
        getSupportActionBar().setTitle(null);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.loadUrl(getIntent().getStringExtra(WEBSITE_URL));
        webView.getSettings().setJavaScriptEnabled(true);
        title.setText(getIntent().getStringExtra(WEBVIEW_TITLE));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's navigation arrow is reported as android.R.id.home and closes the
            // screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Overriding finish applies the slide-out-top animation to every close that goes through
     * finish, including the toolbar arrow.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out_top);
    }

    private class CustomWebViewClient extends WebViewClient {
        /**
         * Loading the URL here and returning true keeps link navigation inside this WebView
         * instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
