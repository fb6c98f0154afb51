/*
 * Adapts a Retrofit Callback<Map> to a JsonResultCallback. A successful body map is wrapped in a
 * JSONObject and passed on with true, and a RetrofitError is forwarded unchanged. Neither method
 * checks the callback, so it must not be null.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class DirectJsonCallback implements Callback<Map> {
    final ChatApiManager networkClient;
    final JsonResultCallback callback;

    DirectJsonCallback(ChatApiManager chatApiManager, JsonResultCallback callback) {
        this.networkClient = chatApiManager;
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
