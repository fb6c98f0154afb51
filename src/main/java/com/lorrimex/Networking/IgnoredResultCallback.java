/*
 * A JSON result callback whose success and failure handlers both do nothing, so any request handed
 * it has its outcome discarded.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

class IgnoredResultCallback implements JsonResultCallback<Boolean, JSONObject> {
    final ChatApiManager owner;

    IgnoredResultCallback(ChatApiManager owner) {
        this.owner = owner;
    }


    @Override
    public void success(Boolean result, JSONObject json) {
    }

    @Override
    public void failure(RuntimeException error) {
    }
}
