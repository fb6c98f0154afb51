/*
 * Adapts a Retrofit callback that yields a Map to a JsonResultCallback: a successful body is
 * wrapped in a JSONObject and reported with flag true, and failures are passed through unchanged.
 */
package com.lorrimex.Networking;

import java.util.Map;

import org.json.JSONObject;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class MapCallback implements Callback<Map> {
    final ChatApiManager owner;
    final JsonResultCallback listener;

    MapCallback(ChatApiManager owner, JsonResultCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void success(Map map, Response response){
        this.listener.success(true, new JSONObject(map));
    }

    @Override
    public void failure(RetrofitError error) {
        this.listener.failure(error);
    }
}
