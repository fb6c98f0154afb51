/*
 * When the token is refreshed, runs RegistrationIntentService again to fetch, upload and
 * resubscribe the new token.
 */
package com.lorrimex.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Intent i = new Intent(this, RegistrationIntentService.class);
        startService(i);
    }
}
