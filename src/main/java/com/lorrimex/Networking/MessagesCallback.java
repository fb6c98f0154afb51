/*
 * Handles a messages fetch. On success, a ParseMessagesTask parses the raw map on the owner's
 * executor, off the Retrofit callback, and then notifies callback. A failure reaches callback only
 * when one was given.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class MessagesCallback implements Callback<Map> {
    final ChatApiManager owner;
    final JsonResultCallback callback;

    MessagesCallback(ChatApiManager owner, JsonResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void success(Map map, Response response) {
        owner.executor.execute(new ParseMessagesTask(this, map));
    }

    @Override
    public void failure(RetrofitError error) {
        if (callback != null) {
            callback.failure(error);
        }
    }
}
