/*
 * Handles the server reply to a contact sync: when the JSON carries a contacts entry, it is handed
 * to SocketMessageHandler.parseUsers and a TextValue event is posted on the default EventBus.
 */
package com.lorrimex.helper;

import android.util.Log;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.Networking.SocketMessageHandler;
import com.lorrimex.event.TextValue;
import com.lorrimex.utility.JsonUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.Map;

final class ContactSyncCallback implements JsonResultCallback<Boolean, JSONObject> {

    @Override
    public void success(Boolean result, JSONObject json) {
        Log.d("ContactSync - Completed", json.toString());
        try {
            if (json.has("contacts")) {
                try {
                    // The first attempt converts the contacts JSONObject to a Map with JsonUtil;
                    // if that throws, the value is cast straight to Map instead, and a failure
                    // there is only printed.
                    SocketMessageHandler.parseUsers(JsonUtil.toMap(
                            (JSONObject) json.get("contacts")));
                    EventBus.getDefault().post(new TextValue("Contact Synced"));
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        SocketMessageHandler.parseUsers((Map) json.get("contacts"));
                        EventBus.getDefault().post(new TextValue("Contact Synced"));
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failure(RuntimeException error) {
        error.printStackTrace();
    }
}
