/*
 * Callback for a new-group lookup whose success and failure both return without using their
 * arguments, so neither outcome changes the screen.
 */
package com.lorrimex.ui.activity;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

class NewGroupLookupCallback implements JsonResultCallback<Boolean, JSONObject> {
    final NewGroupActivity activity;

    NewGroupLookupCallback(NewGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Boolean result, JSONObject object) {

    }

    @Override
    public void failure(RuntimeException e) {
    }
}
