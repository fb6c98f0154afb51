/*
 * Handles the profile-create request. On success it posts a StringFlag with the activity's name,
 * stores profileCreated as "true" in shared preferences, queues ProfileCreateSuccessTask on the
 * application handler and then calls showDoneAnimation directly. On failure it queues
 * ProfileCreateErrorTask, which also calls showDoneAnimation, so both outcomes reach it.
 */
package com.lorrimex.ui.activity;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.event.StringFlag;
import com.lorrimex.utility.AppUtils;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

class ProfileCreateCallback implements JsonResultCallback<Boolean, JSONObject> {
    final ProfileActivity activity;

    ProfileCreateCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Boolean result, JSONObject jsonObject) {
        EventBus.getDefault().post(new StringFlag(true, activity.name));
        AppUtils.saveToSharedPrefs(activity, "profileCreated", "true");
        BoloApplication.mainHandler.post(new ProfileCreateSuccessTask(this));
        activity.showDoneAnimation();
    }

    @Override
    public void failure(RuntimeException e) {
        BoloApplication.mainHandler.post(new ProfileCreateErrorTask(this));
    }
}
