/*
 * Watches activity results in its context and, when the add-post screen reports success, fires
 * OnNewPost on the same event manager so other observers in that context can react.
 */
package com.app.nanu.utils;

import android.app.Activity;
import android.content.Intent;

import com.app.nanu.post.add.AddPostActivity;
import com.google.inject.Inject;

import roboguice.activity.event.OnActivityResultEvent;
import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.ContextSingleton;

@ContextSingleton
public class AddPostPropagationService {

    @Inject
    private EventManager eventManager;

    public static class OnNewPost {
    }

    public void onActivityResult(@Observes OnActivityResultEvent onActivityResultEvent) {
        int resultCode = onActivityResultEvent.getResultCode();
        int requestCode = onActivityResultEvent.getRequestCode();
        Intent data = onActivityResultEvent.getData();

        // Fires only when the result is RESULT_OK, the request code is 131 and the returned intent
        // has ADDED_POST set to true; a missing intent or extra counts as no new post.
        if ((resultCode == Activity.RESULT_OK)
                && (requestCode == 131)
                && (data != null)
                && data.getBooleanExtra(AddPostActivity.ADDED_POST, false)) {
            eventManager.fire(new OnNewPost());
        }
    }

}
