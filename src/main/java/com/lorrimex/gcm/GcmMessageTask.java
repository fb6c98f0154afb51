/*
 * Handles one GCM push, posted to BoloApplication.mainHandler by MyGcmListenerService, by
 * branching on the bundle's numeric "type" string. Types 400 and up only show a plain
 * notification. Types 4 to 399 go to CallManager as a call event, and a call request also gets a
 * call notification. Lower types are chat messages: the task splits the sender from the text,
 * shows a notification and then asks ChatApiManager for messages. All notifications go through the
 * service's showNotification.
 */
package com.lorrimex.gcm;

import android.os.Bundle;
import android.util.Log;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.call.CallManager;
import com.lorrimex.call.CallState;

import java.util.HashMap;
import java.util.Map;

class GcmMessageTask implements Runnable
{
    final MyGcmListenerService service;
    final Bundle bundle;
    final String from;

    GcmMessageTask(MyGcmListenerService service, Bundle bundle, String from)
    {
        this.service = service;
        this.bundle = bundle;
        this.from = from;
    }

    @Override
    public void run()
    {
        // A missing or non-numeric type throws NumberFormatException, which ends the task before
        // any branch runs.
        int type = Integer.valueOf(bundle.getString("type"));
        // This test must come first, because 400 and up would also pass the call test below.
        if (type >= 400)
        {
            String name = bundle.getString("fromName");
            String text = bundle.getString("message");
            service.showNotification(name, text, false);
        }
        else if (type >= 4) //calling
        {

            String fromId = bundle.getString("fromId");
            String fromName = bundle.getString("fromName");
            String callInfo = bundle.getString("callInfo");

            // The raw map mirrors the bundle fields; type is stored as an Integer and the others
            // as possibly null Strings.
            Map payload = new HashMap();
                payload.put("from", fromId);
                payload.put("type", type);
                payload.put("fromName", fromName);
                payload.put("callInfo", callInfo);
            Log.e("pp", "GCM call");
            CallManager.getInstance().processCallEvent(payload, false);
            // A call request also gets the call notification, whose Answer and Reject actions
            // open ADNotificationActivity.
            if (type == CallState.ADPhoneStateRequest.getValue() && fromName != null)
                service.showNotification(fromName.split("\\[##\\]")[0], "Incoming call", true);
        }
        else //message
        {
            String text = bundle.getString("message");

            Log.d("MyGcmListenerService", "From: " + from);
            Log.d("MyGcmListenerService", "Message: " + text);

            if (text != null)
            {
                // Limit 2 keeps later separators in the message: "A: b: c" gives sender "A" and
                // message "b: c".
                String[] components = text.split(": ", 2);

                Map payload = new HashMap();

                if (components.length > 1)
                {
                    payload.put("from", components[0]);
                    payload.put("message", components[1]);
                }
                else
                {
                    // Without a ": " separator the whole text becomes the message, under a fixed
                    // sender label.
                    payload.put("from", "Bolo");
                    payload.put("message", components[0]);
                }

                service.showNotification((String)payload.get("from"), (String)payload.get("message"), false);
                ChatApiManager.getInstance().getMessages(null);
            }
        }
    }
}
