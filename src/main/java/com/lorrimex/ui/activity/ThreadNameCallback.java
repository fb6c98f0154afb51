/*
 * Handles the server reply to a group rename.
 */
package com.lorrimex.ui.activity;

import org.json.JSONObject;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

class ThreadNameCallback implements JsonResultCallback<Boolean, JSONObject> {

    final GroupNameSaveClickListener parent;

    final String text;

    ThreadNameCallback(GroupNameSaveClickListener parent, String text) {
        this.parent = parent;
        this.text = text;
    }

    @Override
    public void success(Boolean aBoolean, JSONObject jsonObject) {
        // showBackOnly runs on whichever thread delivers success. Only the event broadcast is
        // handed to BoloApplication.mainHandler.
        parent.activity.showBackOnly();
        System.out.println("thrad name success");
        BoloApplication.mainHandler.post(new ThreadNameChangedRunnable(ThreadNameCallback.this));
    }

    @Override
    public void failure(RuntimeException exception) {
        System.out.println("thrad name fail");
        // On failure, the stack trace is printed and the screen is left in its editing state.
        exception.printStackTrace();
    }
}
