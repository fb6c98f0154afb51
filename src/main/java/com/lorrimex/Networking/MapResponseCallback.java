/*
 * Adapts a Retrofit callback that receives a raw Map to the JsonResultCallback interface: on
 * success the map is wrapped in a JSONObject and passed on with a true flag, and on failure the
 * RetrofitError is forwarded unchanged.
 */
package com.lorrimex.Networking;

import java.util.Map;

import org.json.JSONObject;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Converts Retrofit's Map response into a org.json.JSONObject and notifies the
 * caller-provided {@link JsonResultCallback} of success/failure.
 */
class MapResponseCallback implements Callback<Map> {

    final ChatApiManager owner;
    final JsonResultCallback listener;

    MapResponseCallback(ChatApiManager owner, JsonResultCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void success(Map map, Response response) {
        // The map's entries become the top-level keys of the JSON object; the HTTP Response
        // argument is not read.
        JSONObject jsonObject = new JSONObject(map);
        listener.success(true, jsonObject);
    }

    @Override
    public void failure(RetrofitError error) {
        listener.failure(error);
    }
}
