/*
 * Handles the response to the call-me verification request. The call-me loading view is hidden
 * first in every path. Status 1 replaces the activity's verification code with the returned one,
 * and other statuses change nothing. A JSON error or a failure shows a toast asking the user to
 * try again.
 */
package com.lorrimex.ui.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.utility.AppUtils;

class RegisterVerifyCallback implements JsonResultCallback<Boolean, JSONObject> {
    final RegisterationActivity activity;

    RegisterVerifyCallback(RegisterationActivity registerationActivity) {
        this.activity = registerationActivity;
    }

    public void success(Boolean bool, JSONObject jSONObject) {
        this.activity.hideCallMeLoading();
        try {
            // The new code replaces the earlier one, so later pin and call checks compare against
            // it.
            if (jSONObject.getInt("status") == 1) {
                this.activity.verificationCode = jSONObject.getString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showLongToast("Verification request failed, please try again");
        }
    }

    public void failure(RuntimeException runtimeException) {
        this.activity.hideCallMeLoading();
        AppUtils.showLongToast("Verification request failed, please try again");
    }
}
