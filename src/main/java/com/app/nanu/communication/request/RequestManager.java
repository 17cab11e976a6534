/*
 * Configures JacksonRequest objects and submits them to the shared Volley queue held by
 * RequestQueueHolder. Before a request is queued it gets the injected mapper, the token service
 * and a retry policy, and caching is turned off for it. Tag-based cancellation and clearing of the
 * queue's cache are also offered.
 */
package com.app.nanu.communication.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.app.nanu.communication.mapping.CustomObjectMapper;
import com.app.nanu.communication.request.token.TokenService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class RequestManager {

    private RequestQueue queue;

    public static final int MAX_NUM_RETRIES = 1;

    /**
     * DefaultRetryPolicy grows the timeout by itself times the multiplier on each retry: 20000 ms
     * first, then 20000 + 20000×2 = 60000 ms for the single retry.
     */
    public static final int INITIAL_TIMEOUT_MS = 20 * 1000;

    public static final float BACKOFF_MULTIPLIER = 2;

    /**
     * Guice fills these fields after the constructor runs, so they are still null inside it.
     */
    @Inject
    private CustomObjectMapper mapper;

    @Inject
    private TokenService tokenService;

    @Inject
    public RequestManager(RequestQueueHolder requestQueueHolder, Context context) {
        this.queue = requestQueueHolder.getQueue();
    }

    /**
     * Cancels all requests in this queue for which the given filter applies.
     * @param tag The filter determining which requests will be canceled.
     */
    public void cancelRequests(Object tag) {
        // Volley cancels requests whose tag is this same object, compared by reference.
        queue.cancelAll(tag);
    }

    /**
     * Populates the specified request and adds it to the queue without caching.
     */
    public void execute(final JacksonRequest<?, ?> request) {

        // Must run before queue.add, because a dispatcher thread may start on the request, needing
        // its mapper and token service, as soon as it is queued.
        populateRequest(request);
        request.setShouldCache(false);

        queue.add(request);
    }


    public void invalidateCache() {
        queue.getCache().clear();
    }

    private void populateRequest(JacksonRequest<?, ?> request) {
        request.setRetryPolicy(new RetryPolicy(INITIAL_TIMEOUT_MS, MAX_NUM_RETRIES, BACKOFF_MULTIPLIER));
        request.setObjectMapper(this.mapper);
        request.setTokenService(this.tokenService);
    }

    protected static class RetryPolicy extends DefaultRetryPolicy {

        public RetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
            super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
        }

        @Override
        public void retry(VolleyError error) throws VolleyError {
            // Auth failures are rethrown at once so they are never retried; Volley then delivers
            // that error.
            if (error instanceof AuthFailureError) {
                throw error;
            }
            super.retry(error);
        }
    }
}
