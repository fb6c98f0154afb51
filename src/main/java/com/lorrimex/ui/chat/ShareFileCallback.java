/*
 * Receives the result of a shared image or video message sent by ShareFragment; neither success
 * nor failure is acted on.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

class ShareFileCallback implements JsonResultCallback<Boolean, JSONObject> {
    final ShareFragment fragment;

    @Override
    public void failure(RuntimeException runtimeexception) {}

    @Override
    public void success(Boolean boolean1, JSONObject jsonobject) {}

    ShareFileCallback(ShareFragment sharefragment) {
        super();
        fragment = sharefragment;
    }


}
