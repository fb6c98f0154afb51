/*
 * Handles the server's answer to unblocking the user shown in FullProfileUserActivity. On success
 * it clears the user's blocked flag, stores the user through UserRepository and then redraws the
 * block button on the main thread. On failure it only prints the stack trace, so the flag keeps
 * its old value.
 */
package com.lorrimex.ui.activity;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.dataaccess.UserRepository;

import org.json.JSONObject;

/**
 * The server took the unblock: the user is stored as not blocked and the button redrawn.
 */
class UnblockCallback implements JsonResultCallback<Boolean, JSONObject> {
    final FullProfileUserActivity activity;

    UnblockCallback(FullProfileUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Boolean isSuccess, JSONObject json) {
        activity.user.setIsBlocked(false);
        UserRepository.insertOrUpdate(activity, activity.user);
        // The flag and the stored copy change before the redraw, so updateBlockButton sees the
        // unblocked state whichever thread delivered success.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateBlockButton();
            }
        });
    }

    @Override
    public void failure(RuntimeException error) {
        error.printStackTrace();
    }
}
