// Stand-in for Google Play services com.google.android.gms.gcm.GcmPubSub. Topic subscriptions are kept
// on the device (the replacement server sends topic pushes to every user with a token).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Unlike the library, subscribe sends nothing to a server: it only stores the topic-to-token pair
 * in shared preferences and ignores extras.
 */
public final class GcmPubSub {
    private static final Pattern TOPIC = Pattern.compile("/topics/[a-zA-Z0-9-_.~%]{1,900}");
    private static GcmPubSub instance;
    private final SharedPreferences store;

    private GcmPubSub(Context context) {
        store = context.getApplicationContext().getSharedPreferences("com.google.android.gms.gcm.pubsub", Context.MODE_PRIVATE);
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub(context);
        }
        return instance;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid appInstanceToken: " + registrationToken);
        }
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        store.edit().putString(topic, registrationToken).apply();
    }

    public void unsubscribe(String registrationToken, String topic) throws IOException {
        store.edit().remove(topic).apply();
    }
}
