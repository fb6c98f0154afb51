/*
 * Forwards a Retrofit Map result to a JsonResultCallback that may be null. Each branch checks for
 * null first, so passing none discards both the JSONObject-wrapped success and the error.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class OptionalCallback implements Callback<Map> {
    final ChatApiManager owner;
    final JsonResultCallback callback;

    OptionalCallback(ChatApiManager owner, JsonResultCallback callback) {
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
