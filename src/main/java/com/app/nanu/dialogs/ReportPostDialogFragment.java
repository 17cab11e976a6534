/*
 * Asks the user to confirm reporting a post; on confirm it sends the report request and closes at
 * once. Unlike the other dialogs here, it extends the plain support DialogFragment and calls
 * RoboGuice itself: services are injected in onCreate, and views in onViewCreated after the layout
 * exists. The server's answer arrives after dismissal. It is routed to one of three optional click
 * listeners held in fields, with the tapped button view as the argument.
 */
package com.app.nanu.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.nanu.R;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.services.posts.PostsEndpoint;
import com.app.nanu.communication.services.posts.body.ReportPostBody;
import com.app.nanu.communication.services.posts.response.ReportPostResponse;
import com.app.nanu.customviews.BlurredBackground;
import com.google.inject.Inject;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class ReportPostDialogFragment extends DialogFragment {

    /**
     * The error code that selects alreadyDialogListener instead of errorDialogListener.
     */
    private static final String ALREADY_REPORTED = "000012";
    /**
     * The argument key for the post id, written by setPostId and read back in onCreate.
     */
    private static final String ARG_POST_ID = "post_id";
    @Inject
    private RequestManager requestManager;

    @Inject
    private PostsEndpoint postsEndpoint;

    @InjectView(R.id.dialog_confirm)
    private TextView dialogConfirm;

    @InjectView(R.id.dialog_cancel)
    private TextView dialogCancel;

    private View.OnClickListener errorDialogListener;
    private View.OnClickListener alreadyDialogListener;
    private View.OnClickListener okDialogListener;

    @InjectView(R.id.reportContainer)
    private BlurredBackground blurredBackground;

    /**
     * onCreate reassigns this from the arguments, so the field and the bundle hold the same id by
     * the time the view is built.
     */
    private String postId;

    /**
     * The listeners may be null. The post id is kept in the arguments too, so a dialog re-created
     * by the system still reports the post; its listeners are lost then, so no answer is shown.
     */
    public static ReportPostDialogFragment newInstance(
            String id,
            View.OnClickListener okDialogListener,
            View.OnClickListener alreadyDialogListener,
            View.OnClickListener errorDialogListener) {
        ReportPostDialogFragment f = new ReportPostDialogFragment();
        f.setPostId(id);
        f.setOkDialogListener(okDialogListener);
        f.setAlreadyDialogListener(alreadyDialogListener);
        f.setErrorDialogListener(errorDialogListener);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.report_post_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are not inflated yet, so only non-view members such as requestManager and
        // postsEndpoint are injected here.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);
        postId = getArguments().getString(ARG_POST_ID);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the layout is inflated. blurredBackground and the two buttons stay null
        // until this call, so it must come before init and the listener setup below.
        RoboGuice.getInjector(getActivity()).injectViewMembers(this);
        blurredBackground.init(getActivity());
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each tap builds a new request body from the current postId.
                ReportPostBody reportPostBody = new ReportPostBody(postId);
                JacksonRequest<ReportPostBody, ReportPostResponse> reportPostRequest = postsEndpoint.getReportPostRequest(reportPostBody, new Response.Listener<ReportPostResponse>() {
                    @Override
                    public void onResponse(ReportPostResponse response) {
                        if (okDialogListener != null) {
                            // With a null ok listener, success is silent.
                            okDialogListener.onClick(v);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        // Without an alreadyDialogListener, an already-reported error goes to
                        // errorDialogListener instead. A request that never reached the server
                        // has no code.
                        if (alreadyDialogListener != null && ALREADY_REPORTED.equals(error.getError().getCode())) {
                            alreadyDialogListener.onClick(v);
                        } else if (errorDialogListener != null) {
                            errorDialogListener.onClick(v);
                        }
                    }
                });
                // The request is queued and the dialog dismissed right away, without waiting. The
                // outcome is reported only through the listeners, which receive the captured view
                // v.
                requestManager.execute(reportPostRequest);
                dismiss();
            }
        });
        // Cancelling sends nothing.
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This replaces the whole arguments bundle with one that holds only the id, so any earlier
     * arguments are dropped.
     */
    public void setPostId(String postId) {
        this.postId = postId;
        Bundle arguments = new Bundle();
        arguments.putString(ARG_POST_ID, postId);
        setArguments(arguments);
    }

    public void setOkDialogListener(View.OnClickListener okDialogListener) {
        this.okDialogListener = okDialogListener;
    }

    public void setErrorDialogListener(View.OnClickListener errorDialogListener) {
        this.errorDialogListener = errorDialogListener;
    }

    public void setAlreadyDialogListener(View.OnClickListener alreadyDialogListener) {
        this.alreadyDialogListener = alreadyDialogListener;
    }
}
