package com.lorrimex.ui.activity;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

/**
 * Server result of starting a chat from a profile. Opening the chat is left to
 * ChatStartErrorListener, which receives the thread.
 */
class ChatStartSuccessListener implements JsonResultCallback<Boolean, JSONObject> {
    final FullProfileUserActivity activity;

    ChatStartSuccessListener(FullProfileUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Boolean isSuccess, JSONObject json) {
    }

    @Override
    public void failure(RuntimeException error) {
        error.printStackTrace();
    }
}
