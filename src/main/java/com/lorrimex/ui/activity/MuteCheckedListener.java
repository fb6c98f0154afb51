/*
 * Sends a mute or unmute request for the group thread whenever the switch it watches changes
 * state.
 */
package com.lorrimex.ui.activity;

import android.widget.CompoundButton;

import com.lorrimex.Networking.ChatApiManager;

class MuteCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ChatInfoGroupActivity activity;

    MuteCheckedListener(ChatInfoGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        System.out.println("mute unmute request");
        // Turning the switch off sends muteThread, and turning it on sends unMuteThread. Each
        // request gets a fresh callback that only logs the result.
        if (!isChecked) {
            ChatApiManager.getInstance().muteThread(activity.thread, new MuteCallback(MuteCheckedListener.this));
        } else {
            ChatApiManager.getInstance().unMuteThread(activity.thread, new UnmuteCallback(MuteCheckedListener.this));
        }
    }
}
