/*
 * Bridges Retrofit's Callback<Map> to a JsonResultCallback. On success the body map becomes a
 * JSONObject passed with true, and the Response headers and status are dropped. On failure the
 * RetrofitError is forwarded as it is. Both paths call the callback directly, so it must be
 * non-null.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class JsonResponseCallback implements Callback<Map> {
    final ChatApiManager networkClient;
    final JsonResultCallback callback;

    JsonResponseCallback(ChatApiManager chatApiManager, JsonResultCallback callback) {
        this.networkClient = chatApiManager;
        this.callback = callback;
    }


    @Override
    public void success(Map map, Response response) {
        JSONObject jsonObject = new JSONObject(map);
        callback.success(true, jsonObject);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
    }
}
