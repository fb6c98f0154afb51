/*
 * Retrofit callback that forwards to an optional JsonResultCallback. Success reports true with the
 * response map as a JSONObject, and failure passes the RetrofitError through. With a null
 * callback, both outcomes are discarded, so the request has no listener.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class NullSafeCallback implements Callback<Map> {
    final ChatApiManager owner;
    final JsonResultCallback callback;

    NullSafeCallback(ChatApiManager owner, JsonResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void success(Map map, Response response) {
        if (callback != null) {
            callback.success(true, new JSONObject(map));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (callback != null) {
            callback.failure(error);
        }
    }
}
