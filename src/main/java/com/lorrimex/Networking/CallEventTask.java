/*
 * Passes a call socket message, converted to a map, to the call manager on the main handler; a
 * JSON conversion failure is only printed and the event is dropped.
 */
package com.lorrimex.Networking;

import com.lorrimex.call.CallManager;
import com.lorrimex.utility.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class CallEventTask implements Runnable {
    final JSONObject message;

    CallEventTask(JSONObject msg) {
        this.message = msg;
    }

    @Override
    public void run() {
        try {
            CallManager.getInstance().processCallEvent(
                    JsonUtil.toMap(this.message), true);
        }
        catch (JSONException e1){
            e1.printStackTrace();
        }
    }
}
