/*
 * Server callback for a block request: on success it marks the profile's user blocked, stores the
 * user through UserRepository and redraws the block button.
 */
package com.lorrimex.ui.activity;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.dataaccess.UserRepository;

import org.json.JSONObject;

/**
 * The server took the block: the user is stored as blocked and the button redrawn.
 */
class BlockCallback implements JsonResultCallback<Boolean, JSONObject> {
    final FullProfileUserActivity activity;

    BlockCallback(FullProfileUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Boolean isSuccess, JSONObject json) {
        activity.user.setIsBlocked(true);
        UserRepository.insertOrUpdate(activity, activity.user);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // updateBlockButton touches views, so it is posted to the UI thread.
                activity.updateBlockButton();
            }
        });
    }

    @Override
    public void failure(RuntimeException error) {
        // On failure the user stays unblocked locally and the error is only logged.
        error.printStackTrace();
    }
}
