/*
 * Passed to ChatApiManager.startPrivateChat by ShareFragment2 as the JSON result callback. Its
 * success and failure bodies are empty, and the follow-up work is done by ShareCallback instead.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

class PrivateChatCallback implements JsonResultCallback<Boolean,JSONObject> {
    final ShareFragment2 fragment;

    PrivateChatCallback(ShareFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Boolean success, JSONObject jsonObject) {

    }

    @Override
    public void failure(RuntimeException exception) {

    }
}
