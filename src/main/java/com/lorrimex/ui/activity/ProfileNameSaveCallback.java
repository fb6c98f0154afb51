/*
 * Wraps another JsonResultCallback for saving the profile name. On success it logs the response,
 * tells friends of the change, copies name into originalName, and forwards success as true
 * whatever result came in. On failure it prints the stack trace and forwards the exception
 * unchanged.
 */
package com.lorrimex.ui.activity;

import android.util.Log;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.Networking.SocketManager;

import org.json.JSONObject;

class ProfileNameSaveCallback implements JsonResultCallback<Boolean, JSONObject> {
    final ProfileActivity activity;
    final JsonResultCallback callback;

    ProfileNameSaveCallback(ProfileActivity activity, JsonResultCallback resultCallback) {
        this.activity = activity;
        this.callback = resultCallback;
    }

    @Override
    public void success(Boolean result, JSONObject jsonObject) {
        Log.d("ProfileSetName", jsonObject.toString());
        SocketManager.getInstance().informFriendsForNameChange();
        activity.originalName = activity.name;
        this.callback.success(true, jsonObject);
    }

    @Override
    public void failure(RuntimeException e) {
        e.printStackTrace();
        this.callback.failure(e);
    }
}
