package com.lorrimex.ui.activity;

import android.widget.CompoundButton;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

/**
 * Mute switch of the one-to-one info screen: checked means notifications on, so unchecking mutes
 * the thread on the server and checking unmutes it.
 */
class SingleNotificationListener implements CompoundButton.OnCheckedChangeListener, JsonResultCallback<Boolean, JSONObject> {
    final ChatInfoSingleActivity activity;

    SingleNotificationListener(ChatInfoSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked) {
            ChatApiManager.getInstance().muteThread(activity.thread, this);
        } else {
            ChatApiManager.getInstance().unMuteThread(activity.thread, this);
        }
    }

    @Override
    public void success(Boolean isSuccess, JSONObject json) {
        System.out.println("mute/unmute success");
    }

    @Override
    public void failure(RuntimeException error) {
        System.out.println("mute/unmute fail");
    }
}
