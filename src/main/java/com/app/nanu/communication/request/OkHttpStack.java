/*
 * Keeps Volley's HurlStack request handling but opens every connection through one OkHttp client,
 * via OkUrlFactory's HttpURLConnection.
 */
package com.app.nanu.communication.request;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Volley's HurlStack with its connections opened by OkHttp.
 */
public class OkHttpStack extends HurlStack {
    /**
     * Created once per stack, so all its requests share one client.
     */
    private final OkUrlFactory urlFactory = new OkUrlFactory(new OkHttpClient());

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return urlFactory.open(url);
    }
}
