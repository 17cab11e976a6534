/*
 * Runs the nearby-posts request through the same envelope check as JacksonRequest, but binds a
 * successful body to NearbyPostsResponse instead of a generic SuccessResponse. Its items, datetime
 * and page are copied into a fresh PostsResponse, which is what the listener receives. Failure
 * handling matches the parent: a non-OK status stores the parsed error body for the error
 * listener, and read failures become a ParseError.
 */
package com.app.nanu.communication.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.app.nanu.communication.ServerStatusCodes;
import com.app.nanu.communication.response.StatusObject;
import com.app.nanu.communication.services.posts.query.NearestPostsQuery;
import com.app.nanu.communication.services.posts.response.NearbyPostsResponse;
import com.app.nanu.communication.services.posts.response.PostsResponse;

import java.io.IOException;

public class NearbyJacksonRequest extends JacksonRequest<NearestPostsQuery, PostsResponse> {

    public NearbyJacksonRequest(final int method, final String url, NearestPostsQuery requestBody,
                                final ErrorListener errorListener,
                                final Class<PostsResponse> clazz, final Response.Listener<PostsResponse> listener,
                                boolean forceTokenInUrl) {
        super(method, url, requestBody, errorListener, clazz, listener, forceTokenInUrl);
    }

    @Override
    protected Response<PostsResponse> parseNetworkResponse(NetworkResponse response) {
        // Only the OK branch fills and returns this object.
        PostsResponse toReturn = new PostsResponse();
        Response<PostsResponse> result;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            StatusObject status = mapper.readValue(json, StatusObject.class);

            if (status.getStatus() == ServerStatusCodes.OK.getStatusCode()){
                // Bound directly to a concrete class, so no parametric type is built; unlike the
                // parent, no response token is handed to the token service on this path.
                NearbyPostsResponse intermediateValue = mapper.readValue(json, NearbyPostsResponse.class);
                // addAll copies the posts into the PostsResponse itself, so it serves as the list,
                // with datetime and page carried alongside.
                toReturn.addAll(intermediateValue.getData());
                toReturn.setDatetime(intermediateValue.getDatetime());
                toReturn.setPage(intermediateValue.getPage());
                result = Response.success(toReturn, HttpHeaderParser.parseCacheHeaders(response));

            }else{
                VolleyError volleyError = new VolleyError(response);
                parseError(volleyError);

                result = Response.error(volleyError);
            }
        } catch (IOException e) {
            Log.d("JacksonRequest", e.getMessage());
            result = Response.error(new ParseError(e.getCause()));

        }

        return result;
    }
}
