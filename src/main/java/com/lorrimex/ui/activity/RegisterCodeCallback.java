/*
 * Handles the response to the registration code request. Status 1 stores the returned code on the
 * activity, replaces the loading view with the code screen and starts a two-minute resend
 * countdown. Any other status, a JSON error or a failure only hides the loading view.
 */
package com.lorrimex.ui.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

class RegisterCodeCallback implements JsonResultCallback<Boolean, JSONObject> {
    final RegisterationActivity activity;

    RegisterCodeCallback(RegisterationActivity registerationActivity) {
        this.activity = registerationActivity;
    }

    public void success(Boolean bool, JSONObject jSONObject) {
        try {
            if (jSONObject.getInt("status") == 1) {
                this.activity.verificationCode = jSONObject.getString("code");
                this.activity.hideVerifyLoading();
                this.activity.showCodeScreen();
                // 120000 ms is two minutes, which matches the "02:00" shown here until the
                // countdown updates the label.
                this.activity.subtitleText.setText("You can try again in 02:00");
                this.activity.startResendCountdown(120000);
            } else {
                this.activity.hideVerifyLoading();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.hideVerifyLoading();
        }
    }

    public void failure(RuntimeException runtimeException) {
        // The exception may be null, so it is printed only when present.
        if (runtimeException != null) {
            runtimeException.printStackTrace();
        }
        this.activity.hideVerifyLoading();
    }
}
