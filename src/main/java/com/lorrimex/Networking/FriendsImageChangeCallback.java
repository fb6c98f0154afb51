/*
 * Relays a Retrofit Map response to a JsonResultCallback as a JSONObject, and failures go straight
 * through. After a successful call it also has the SocketManager singleton tell friends about an
 * image change.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class FriendsImageChangeCallback implements Callback<Map> {
    final ChatApiManager owner;
    final JsonResultCallback callback;

    FriendsImageChangeCallback(ChatApiManager owner, JsonResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void success(Map map, Response response) {
        callback.success(true, new JSONObject(map));
        // This runs after the caller's success handler and only on success, so friends are told
        // only once the server accepted the change.
        SocketManager.getInstance().informFriendsForImageChange();
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
    }
}
