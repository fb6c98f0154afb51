// Stand-in for Google Play services com.google.android.gms.iid.InstanceID. The token is made on the
// device (random, kept per sender and scope until deleted), as the replacement server only needs a
// value to address the pushes it records.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Unlike Play services, no server is contacted: a token is getId(), a colon and 105 random bytes
 * in unpadded URL-safe Base64 (140 characters), made on first request; extras are ignored.
 */
public final class InstanceID {
    private static InstanceID instance;
    private final SharedPreferences store;
    private final SecureRandom random = new SecureRandom();

    private InstanceID(Context context) {
        store = context.getApplicationContext().getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context);
        }
        return instance;
    }

    public synchronized String getId() {
        String id = store.getString("id", null);
        if (id == null) {
            id = newValue(8);
            store.edit().putString("id", id).apply();
        }
        return id;
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = store.getString(key, null);
        if (token == null) {
            token = getId() + ":" + newValue(105);
            store.edit().putString(key, token).apply();
        }
        return token;
    }

    public synchronized void deleteToken(String authorizedEntity, String scope) throws IOException {
        store.edit().remove("token|" + authorizedEntity + "|" + scope).apply();
    }

    private String newValue(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
