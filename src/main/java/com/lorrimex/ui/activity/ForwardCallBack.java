package com.lorrimex.ui.activity;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

/**
 * Result of forwarding a message. The screen has already closed, so the outcome is only logged;
 * the forwarded message shows in its thread through the usual message events.
 */
class ForwardCallBack implements JsonResultCallback<Boolean, JSONObject> {
    final ForwardChatActivity activity;

    ForwardCallBack(ForwardChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Boolean res, JSONObject json) {
        System.out.println("Forward success");
    }

    @Override
    public void failure(RuntimeException throwable) {
        System.out.println("Forward fail");
        if (throwable != null)
            throwable.printStackTrace();
    }
}
