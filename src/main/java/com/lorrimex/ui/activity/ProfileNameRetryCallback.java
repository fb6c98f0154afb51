/*
 * Handles the profile name request. Success logs the response and tells friends about the name
 * change through SocketManager. Failure prints the stack trace and, only while the device reports
 * an internet connection, schedules ProfileNameRetryTask on the application handler one second
 * later; when offline, nothing is retried.
 */
package com.lorrimex.ui.activity;

import android.util.Log;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.Networking.SocketManager;
import com.lorrimex.helper.NetworkUtils;

import org.json.JSONObject;

class ProfileNameRetryCallback implements JsonResultCallback<Boolean, JSONObject> {
    final ProfileActivity activity;

    ProfileNameRetryCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Boolean result, JSONObject jsonObject) {
        Log.d("ProfileSetName", jsonObject.toString());
        SocketManager.getInstance().informFriendsForNameChange();
    }

    @Override
    public void failure(RuntimeException e) {
        e.printStackTrace();
        if(NetworkUtils.isInternetConnected(BoloApplication.getInstance())) {
            BoloApplication.mainHandler.postDelayed(new ProfileNameRetryTask(this), 1000);
        }
    }
}
