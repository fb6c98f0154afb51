/*
 * Runs ContactSyncer.syncContacts on the IntentService worker thread for each delivered intent,
 * ignoring the intent's contents.
 */
package com.lorrimex.service;

import android.app.IntentService;
import android.content.Intent;

import com.lorrimex.helper.ContactSyncer;

public class ContactIntentService extends IntentService {

    public ContactIntentService() {
        // The empty string is the worker thread's name.
        super("");
    }


    public ContactIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ContactSyncer.syncContacts();
    }


}
