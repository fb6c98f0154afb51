/*
 * Result handler passed to startPrivateChat alongside OpenChatCallback; its success and failure
 * methods have empty bodies, so results that reach it are dropped.
 */
package com.lorrimex.adapter;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

class PrivateChatCallback implements JsonResultCallback<Boolean, JSONObject> {
    final ChatClickListener parent;

    PrivateChatCallback(ChatClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void success(Boolean ret, JSONObject JSONObject) {

    }

    @Override
    public void failure(RuntimeException ex) {

    }
}
