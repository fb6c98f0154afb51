/*
 * Bridges a Retrofit Map callback to a required JsonResultCallback. Success reports true with the
 * map as a JSONObject, and failure hands over the RetrofitError. A null callback throws on either
 * path.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PassThroughCallback implements Callback<Map> {
    final ChatApiManager owner;
    final JsonResultCallback callback;

    PassThroughCallback(ChatApiManager owner, JsonResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void success(Map map, Response response) {
        callback.success(true, new JSONObject(map));
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
    }
}
