/*
 * Wraps each successful Retrofit body map in a JSONObject and reports it to the JsonResultCallback
 * with true; a RetrofitError goes to failure unchanged. There is no null check, so the callback
 * has to be supplied.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ResponseJsonCallback implements Callback<Map> {
    final ChatApiManager networkClient;
    final JsonResultCallback callback;

    ResponseJsonCallback(ChatApiManager chatApiManager, JsonResultCallback callback) {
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
