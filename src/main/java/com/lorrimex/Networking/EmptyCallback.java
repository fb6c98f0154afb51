/*
 * Retrofit callback for requests whose outcome is ignored: both success and failure do nothing, so
 * an error leaves no trace.
 */
package com.lorrimex.Networking;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class EmptyCallback implements Callback<Map> {
    final ChatApiManager owner;

    EmptyCallback(ChatApiManager owner) {
        this.owner = owner;
    }

    @Override
    public void success(Map map, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
