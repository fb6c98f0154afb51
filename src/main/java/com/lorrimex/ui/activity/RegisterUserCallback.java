/*
 * Handles the registration response. With status 1 it reads the phone number, token and user id,
 * stores them through AppUtils and as an ADUser row, and marks the number verified in shared
 * preferences. It then clears the pending validation data, adds the default text and audio
 * quickies and opens the home screen. Any other status or a JSON error hides the loading view and
 * shows a "Registration failed" toast; a failure only hides the loading view.
 */
package com.lorrimex.ui.activity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.db.ADUser;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.helper.QuickyAudioManager;
import com.lorrimex.helper.QuickyTextManager;
import com.lorrimex.utility.AppUtils;

class RegisterUserCallback implements JsonResultCallback<Boolean, JSONObject> {
    final RegisterationActivity activity;

    RegisterUserCallback(RegisterationActivity registerationActivity) {
        this.activity = registerationActivity;
    }

    public void success(Boolean bool, JSONObject jSONObject) {
        System.out.println("user register success");
        Log.d("REGISTER", "register response received");
        try {
            if (jSONObject.getInt("status") == 1) {
                // phoneNo arrives as a string and is parsed to a Long, while userId is read
                // directly as a number.
                Long phoneNo = Long.parseLong(jSONObject.getString("phoneNo"));
                String token = jSONObject.getString("token");
                Long userId = jSONObject.getLong("userId");
                AppUtils.updateUserInfo(userId, token, phoneNo, this.activity.countryIso);
                ADUser user = new ADUser();
                user.setUserId(userId);
                user.setPhoneNo(phoneNo);
                UserRepository.insertOrUpdate(BoloApplication.getInstance(), user);
                AppUtils.applicationInForeground();
                this.activity.hideVerifyLoading();
                AppUtils.saveToSharedPrefs(this.activity, "phoneNumberVerified", "true");
                // Clears the saved resend time and the validation entry once registration has
                // succeeded.
                this.activity.resendTimestamp = 0;
                AppUtils.removeFromSharedPrefs(this.activity, "phoneNumberValidation");
                // Default quickies are added only on this success path.
                QuickyTextManager.getInstance().addDefaultTextQuicky();
                QuickyAudioManager.getInstance().addDefaultAudioQuicky();
                this.activity.goToHome();
                // The title is set after goToHome has been called.
                this.activity.validationTitle.setText("Done");
            } else {
                this.activity.hideVerifyLoading();
                AppUtils.showShortToast("Registration failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.hideVerifyLoading();
            AppUtils.showShortToast("Registration failed");
        }
    }

    public void failure(RuntimeException runtimeException) {
        System.out.println("user register fail");
        runtimeException.printStackTrace();
        this.activity.hideVerifyLoading();
    }
}
