package com.lorrimex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Boot Service Class
 */
public class BootService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        System.out.println("Boot service start");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        System.out.println("Boot service Destroyed");
        // On destroy, broadcasts the com.lorrimex.start action to any receiver registered for it.
        Intent service = new Intent("com.lorrimex.start");
        sendBroadcast(service);
    }
}
