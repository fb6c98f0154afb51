/*
 * The callback ShareFragment2.sendTextMessage passes to ChatApiManager.sendMessage. Both success
 * and failure have empty bodies, so the outcome of a text send causes no further action.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

class MessageCallback implements JsonResultCallback<Boolean,JSONObject> {
    final ShareFragment2 fragment;

    MessageCallback(ShareFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Boolean aBoolean, JSONObject jsonObject) {

    }

    @Override
    public void failure(RuntimeException exception) {

    }
}
