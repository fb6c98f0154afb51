/*
 * Result callback for a share request whose success and failure handlers are both empty, so the
 * response and any error are ignored.
 */
package com.lorrimex.ui.activity;

import org.json.JSONObject;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

class ShareRequestCallback implements JsonResultCallback<Boolean, JSONObject> {
    final ShareActivity activity;

    ShareRequestCallback(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void success(Boolean bool, JSONObject jSONObject) {
    }

    public void failure(RuntimeException runtimeException) {
    }
}
