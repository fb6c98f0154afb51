/*
 * Receives the result of a shared text message sent by ShareFragment; neither success nor failure
 * is acted on.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

class ShareTextCallback implements JsonResultCallback<Boolean, JSONObject> {
    final ShareFragment fragment;

    @Override
    public void failure(RuntimeException runtimeexception) {}

    @Override
    public void success(Boolean boolean1, JSONObject jsonobject) {}

    ShareTextCallback(ShareFragment sharefragment) {
        super();
        fragment = sharefragment;
    }


}
