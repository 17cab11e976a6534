/*
 * ErrorListener decorator that shows an error dialog for every error response and then, if one was
 * given, passes the error to the wrapped listener.
 */
package com.app.nanu.utils;

import android.support.v4.app.FragmentManager;

import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.dialogs.ErrorFragmentDialog;

public class DefaultErrorDialogListener implements ErrorListener {

    private FragmentManager fragmentManager;
    private ErrorListener errorListener;

    public DefaultErrorDialogListener(FragmentManager fragmentManager, ErrorListener errorListener) {
        this.fragmentManager = fragmentManager;
        this.errorListener = errorListener;
    }

    @Override
    public void onErrorResponse(ErrorResponse error) {
        ErrorFragmentDialog newFragment = ErrorFragmentDialog.newInstance();
        // Shown before delegating, under the tag "dialog"; the fragment manager must still accept
        // transactions at this point.
        newFragment.show(fragmentManager, "dialog");
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
