package com.app.nanu.communication.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * The most low level class to hold the Volley's request queue.
 */
@Singleton
public class RequestQueueHolder {
    private RequestQueue queue;

    @Inject
    public RequestQueueHolder(Context context) {
        // A single queue over OkHttpStack, shared through this singleton, so cancelAll by tag
        // reaches every request.
        queue = Volley.newRequestQueue(context, new OkHttpStack());
    }

    public RequestQueue getQueue(){
        return queue;
    }

}
