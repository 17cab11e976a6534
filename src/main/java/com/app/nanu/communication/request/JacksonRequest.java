/*
 * Sends a request body as JSON through Volley and turns the server's JSON envelope into a typed
 * result, keeping an auth token in step with a token service. Before the request is queued,
 * setObjectMapper and setTokenService must both have been called; RequestManager.execute does
 * this. On the way out, getBody wraps the body with the current token, and getUrl also adds it as
 * a query parameter for GET or forced requests. On the way in, the status field picks success
 * (data delivered, new token stored) or failure, where parseError fills the errorResponse field
 * that deliverError later hands to the ErrorListener.
 */
package com.app.nanu.communication.request;

import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.app.nanu.communication.ServerStatusCodes;
import com.app.nanu.communication.request.token.BodyWithToken;
import com.app.nanu.communication.request.token.TokenService;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.response.StatusObject;
import com.app.nanu.communication.response.SuccessResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley adapter for JSON requests that will be parsed into Java objects by Jackson.
 *
 * parseError(VolleyError volleyError) method could be overridden in the child class(es)
 * to parse their custom error messages. The resulting ErrorResponse object
 * will be sent to the error listener.
 */
public class JacksonRequest<P, T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private static final String TOKEN_QUERY_PARAM = "token";

    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    /**
     * Stays null until setObjectMapper is called, so parsing and getBody need it set before the
     * request runs.
     */
    protected ObjectMapper mapper;
    private final boolean forceTokenInUrl;
    protected final Class<T> clazz;
    private ErrorListener errorListener;

    private Response.Listener<T> listener;

    private Map<String, String> headers = new HashMap<String, String>();

    /**
     * Written by parseError and read by deliverError; it starts as an empty ErrorResponse, so the
     * listener never receives null.
     */
    protected ErrorResponse errorResponse = new ErrorResponse();

    private final P requestBody;

    private TokenService tokenService;

    /**
     * Creates a new request.
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param errorListener Error listener, or null to ignore errors
     * @param listener Listener to receive the T response
     */
    public JacksonRequest(int method, String url, P requestBody, ErrorListener errorListener, Class<T> clazz,
                          Response.Listener<T> listener, boolean forceTokenInUrl) {
        // Volley's own error listener is null because failures reach the ErrorListener through the
        // deliverError override.
        super(method, url, null);
        this.clazz = clazz;
        this.errorListener = errorListener;
        this.listener = listener;
        this.requestBody = requestBody;
        this.forceTokenInUrl = forceTokenInUrl;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The same JSON is read twice: first only for its status field, then fully once the
            // status is known.
            StatusObject status = mapper.readValue(json, StatusObject.class);

            if (status.getStatus() == ServerStatusCodes.OK.getStatusCode()){
                TypeFactory typeFactory = mapper.getTypeFactory();
                // Builds SuccessResponse<T> at runtime from clazz, because T is erased and Jackson
                // needs the concrete type to bind the data field.
                JavaType responseType = typeFactory.constructParametricType(SuccessResponse.class,  clazz);
                SuccessResponse<T> intermediateValue = mapper.readValue(json, responseType);
                // Hands the returned token to the token service; throws IllegalStateException if
                // setTokenService was never called.
                handleToken(intermediateValue.getToken());
                T toReturn = intermediateValue.getData();
                result = Response.success(toReturn, HttpHeaderParser.parseCacheHeaders(response));

            }else{

                // Any status other than OK becomes an error even though the HTTP exchange
                // succeeded; parseError stores the decoded body for deliverError.
                VolleyError volleyError = new VolleyError(response);

                parseError(volleyError);

                result = Response.error(volleyError);
            }
        } catch (IOException e) {
            Log.d("JacksonRequest", e.getMessage());
            // Read or JSON failures become a ParseError; deliverError then sends whatever
            // errorResponse currently holds, which is the empty initial one unless an earlier
            // parse replaced it.
            result = Response.error(new ParseError(e.getCause()));

        }

        return result;
    }

    protected void handleToken(final String token) {
        ensureTokenService();

        this.tokenService.handleNewToken(token);
    }

    /**
     * Guards every token access; RequestManager.populateRequest sets the service, so a request
     * queued any other way must call setTokenService first.
     */
    private void ensureTokenService() {
        if (tokenService == null) {
            throw new IllegalStateException("The request should be populated with token service(setTokenService) prior " +
                    "execution.");
        }
    }

    public void setTokenService(final TokenService tokenService) {
        this.tokenService = tokenService;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        byte[] result = null;

        // The token is read when Volley asks for the body, and it goes into the body for every
        // method, even when getUrl also adds it.
        BodyWithToken<P> bodyWithToken = injectToken(requestBody);

        try {
            // On a serialization failure the stack trace is printed and null is returned as the
            // body.
            result = this.mapper.writeValueAsString(bodyWithToken).getBytes();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * For GET methods and all other with forceTokenInUrl = true, add the token to the request url.
     * @return the request url.
     */
    @Override
    public String getUrl() {
        String url = super.getUrl();

        // For a GET with query page=2 and token abc, the URL gains token=abc after page=2; other
        // methods get it only with forceTokenInUrl.
        if (shouldAddTokenToUrl()) {
            url = addTokenToUrl(url);
        }

        return url;
    }

    private String addTokenToUrl(final String url) {
        Uri uri = Uri.parse(url);
        // An existing token parameter is left untouched so it is never added twice; a null token
        // also leaves the URL unchanged.
        if (!uri.getQueryParameterNames().contains(TOKEN_QUERY_PARAM)) {
            ensureTokenService();
            String token = tokenService.getToken();
            if (token == null) {
                return url;
            } else {
                return uri.buildUpon().appendQueryParameter(TOKEN_QUERY_PARAM, tokenService.getToken()).build().toString();
            }
        } else {
            return url;
        }
    }

    private boolean shouldAddTokenToUrl() {
        return this.getMethod() == Method.GET || this.forceTokenInUrl;
    }

    private BodyWithToken injectToken(P body) {
        ensureTokenService();

        return new BodyWithToken<>(this.tokenService.getToken(), this.requestBody);
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the live map, so later addHeader or addHeaders calls show up in it.
        return headers;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Parse network error and store the result for the error listener.
     */
    protected void parseError(VolleyError volleyError) {
        // Reset first so an error body from an earlier attempt is not delivered again; the empty
        // object remains when there is no response or its body cannot be parsed.
        errorResponse = new ErrorResponse();
        if (volleyError.networkResponse != null) {
            ErrorResponse tmpResponse = parseError(volleyError.networkResponse);

            if (tmpResponse != null) {
                errorResponse = tmpResponse;
            }
        }
    }

    /**
     * An HTTP error status or a failed connection is stored for the listener too, with its error
     * body parsed.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Volley calls this for HTTP error codes and connection failures before deliverError, so
        // errorResponse is filled by then.
        parseError(volleyError);
        return volleyError;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            // The VolleyError argument is not passed on; the listener sees only the stored
            // errorResponse.
            errorListener.onErrorResponse(errorResponse);
        }
    }

    /**
     * Convert error to ErrorResponse.class, or null if it can't be parsed.
     */
    private ErrorResponse parseError(NetworkResponse networkResponse) {
        ErrorResponse response = null;
        try {
            // Always decoded as UTF-8, whatever charset the response headers name.
            String json = new String(networkResponse.data, "UTF-8");
            // log the url without the token query parameter
            Log.d("Request to", super.getUrl());
            Log.d("Request Failed", json);
            // Any failure, such as an empty or malformed body, is printed and yields null, so the
            // caller keeps its empty ErrorResponse.
            response = mapper.readValue(json, ErrorResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public P getRequestBody() {
        return this.requestBody;
    }

    /**
     * Add headers to a request.
     */
    public void addHeaders(Map<String, String> headers) {
        // Copies the entries into the existing map, overwriting any keys already present.
        this.headers.putAll(headers);
    }

    public void setObjectMapper(ObjectMapper objectMapper) {
        mapper = objectMapper;
    }
}
