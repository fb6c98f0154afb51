/*
 * Converts a Retrofit Callback<Map> result into a JsonResultCallback call: success becomes a
 * JSONObject passed with true, and failure passes the RetrofitError. With no callback it does
 * nothing, so a caller may pass null to fire a request and ignore the outcome.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class NullSafeJsonCallback implements Callback<Map> {
    final ChatApiManager networkClient;
    final JsonResultCallback callback;

    NullSafeJsonCallback(ChatApiManager chatApiManager, JsonResultCallback callback) {
        this.networkClient = chatApiManager;
        this.callback = callback;
    }

    @Override
    public void success(Map map, Response response) {
        if (callback != null) {
            JSONObject jsonObject = new JSONObject(map);
            callback.success(true, jsonObject);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (callback != null) {
            callback.failure(error);
        }
    }
}
