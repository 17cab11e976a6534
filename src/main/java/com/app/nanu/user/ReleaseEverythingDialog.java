/*
 * Asks the user to confirm releasing the current token and, on confirmation, releases it locally
 * and sends the old value in a refresh-token request. Observers learn of the release through a
 * TokenReleasedEvent on the injected EventManager. The dialog closes on cancel, and after the
 * request either succeeds or fails.
 */
package com.app.nanu.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.nanu.R;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.request.token.TokenServiceImpl;
import com.app.nanu.communication.response.EmptyResponse;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.services.auth.AuthEndpoint;
import com.app.nanu.communication.services.auth.query.RefreshTokenQuery;
import com.app.nanu.customviews.BlurredBackground;
import com.app.nanu.utils.DefaultErrorDialogListener;
import com.google.inject.Inject;

import roboguice.event.EventManager;
import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class ReleaseEverythingDialog extends RoboDialogFragment {

    @InjectView(R.id.confirm)
    private TextView confirmButton;
    @InjectView(R.id.dismiss)
    private TextView dismissButton;
    @InjectView(R.id.release_blurred)
    private BlurredBackground blurredBackground;

    @Inject
    private RequestManager requestManager;
    @Inject
    private EventManager eventManager;
    @Inject
    private AuthEndpoint authEndpoint;
    @Inject
    private TokenServiceImpl tokenService;


    /**
     * Carries no data; observers such as UserPostsFragment react to the release itself.
     */
    public static class TokenReleasedEvent {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.release_everything_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the notifications dialog, this blur is set up from the activity alone, without a
        // container view.
        blurredBackground.init(getActivity());

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseEverything();
            }
        });
    }

    /**
     * Order matters here. The token is read before releaseToken because the query is built from
     * the old value, and the event is fired right after the local release, without waiting for the
     * server's reply.
     */
    private void releaseEverything() {
        String oldToken = tokenService.getToken();
        tokenService.releaseToken();
        eventManager.fire(new TokenReleasedEvent());
        RefreshTokenQuery refreshTokenQuery = new RefreshTokenQuery(oldToken);
        JacksonRequest<?, EmptyResponse> refreshTokenRequest = authEndpoint.getRefreshTokenRequest(refreshTokenQuery, new Response.Listener<EmptyResponse>() {
            @Override
            public void onResponse(EmptyResponse response) {
                dismiss();
            }
        }, new DefaultErrorDialogListener(getFragmentManager(), new ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                dismiss();
            }
        }));
        // Nothing is sent until this call, and the dialog stays open while the request is pending.
        requestManager.execute(refreshTokenRequest);
    }
}
