/*
 * Handles the server reply to a verification PIN request on the change-number screen.
 */
package com.lorrimex.ui.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

class PinRequestCallback implements JsonResultCallback<Boolean, JSONObject> {

    final ChangeNumberActivity activity;

    PinRequestCallback(ChangeNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Boolean aBoolean, JSONObject jsonObject) {
        try {
            // A status of 1 means a code was issued. The code is stored for comparison with what
            // the user types, the code entry is shown, and a countdown starts.
            if (Integer.valueOf(jsonObject.getInt("status")) == 1) {
                activity.verificationCode = jsonObject.getString("code");
                activity.hideVerifyLoading();
                activity.showCodeEntry();
                activity.validationInfoSubtitle.setText("You can try again in 02:00");
                // 120000 ms is two minutes, which matches the "02:00" in the subtitle set just
                // above.
                activity.startCountdown(120000L);
            } else {
                // Any other status, a JSON parsing error, or a request failure all end the same
                // way: the loading indicator is hidden and no code is stored.
                activity.hideVerifyLoading();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.hideVerifyLoading();
        }
    }

    @Override
    public void failure(RuntimeException exception) {
        if (exception != null) {
            exception.printStackTrace();
        }
        activity.hideVerifyLoading();
    }
}
