/*
 * Receives the server result of a mute request. Both outcomes only print a line; the switch and
 * the screen are left as they are either way.
 */
package com.lorrimex.ui.activity;

import org.json.JSONObject;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

class MuteCallback implements JsonResultCallback<Boolean, JSONObject> {

    final MuteCheckedListener parent;

    MuteCallback(MuteCheckedListener parent) {
        this.parent = parent;
    }

    @Override
    public void success(Boolean aBoolean, JSONObject jsonObject) {
        System.out.println("mute success");
    }

    @Override
    public void failure(RuntimeException exception) {
        System.out.println("mute fail");
    }
}
