/*
 * Gets this app instance's GCM registration token on the IntentService worker thread. The token
 * goes to ChatApiManager with a TokenResponseCallback, and then to a subscription for each topic
 * in topics. Any exception from the token request or a subscription is logged and dropped. A
 * failed getToken skips both later steps, and nothing here retries.
 */
package com.lorrimex.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.R;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService
{

    private static final String[] topics = {"global"};

    public RegistrationIntentService()
    {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try
        {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken does blocking network work, so it runs in onHandleIntent rather than on the
            // main thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);

            Log.i("RegIntentService", "GCM Registration Token received");

            // The upload call is made before subscribing, so a subscription failure cannot stop
            // it.
            sendPushToken(token);
            subscribeTopics(token);
        } catch (Exception e)
        {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
        }

    }

    private void sendPushToken(String token)
    {
        System.out.println("token request");
        ChatApiManager.getInstance().setPushToken(token, new TokenResponseCallback(this));
    }

    private void subscribeTopics(String token) throws IOException
    {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics)
            pubSub.subscribe(token, "/topics/" + topic, null);

    }

}
