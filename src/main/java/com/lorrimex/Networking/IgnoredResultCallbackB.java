/*
 * A second JSON result callback with empty success and failure handlers, so results and errors
 * passed to it are dropped.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

class IgnoredResultCallbackB implements JsonResultCallback<Boolean, JSONObject> {
    final ChatApiManager owner;

    IgnoredResultCallbackB(ChatApiManager owner) {
        this.owner = owner;
    }

    @Override
    public void success(Boolean result, JSONObject json) {
    }

    @Override
    public void failure(RuntimeException error) {
    }
}
