/*
 * Callback of the call-me verification request. Either outcome hides the activity's call loading
 * state. A success with status 1 stores the returned code as the activity's verificationCode.
 */
package com.lorrimex.ui.activity;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of "Call me": the code spoken in the call replaces the pending one.
 */
class CallMeCallback implements JsonResultCallback<Boolean, JSONObject> {

    final ChangeNumberActivity activity;

    CallMeCallback(ChangeNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Boolean aBoolean, JSONObject jsonObject) {
        activity.hideCallLoading();
        try {
            // Other status values leave the pending code unchanged; a missing field throws
            // JSONException, which is only logged.
            if (jsonObject.getInt("status") == 1) {
                activity.verificationCode = jsonObject.getString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failure(RuntimeException exception) {
        // A failure keeps the previous code.
        activity.hideCallLoading();
    }
}
