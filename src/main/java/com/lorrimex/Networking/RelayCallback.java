/*
 * Passes Retrofit results on to a JsonResultCallback that must not be null. The response map
 * arrives as a JSONObject with a true flag, and the RetrofitError arrives unchanged. The Response
 * object itself is not forwarded.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class RelayCallback implements Callback<Map> {
    final ChatApiManager owner;
    final JsonResultCallback callback;

    RelayCallback(ChatApiManager owner, JsonResultCallback callback) {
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
