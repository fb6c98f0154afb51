/*
 * Sets up process-wide state once at startup and exposes it through static fields. That state
 * covers the database, a shared image loader, the application context, a main-thread Handler and a
 * one-thread executor. Startup also registers a connectivity receiver and activity lifecycle
 * tracking. When the system reports memory pressure, every cached image is cleared.
 */
package com.lorrimex.ui.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

import com.lorrimex.dataaccess.DatabaseManager;
import com.lorrimex.utility.ActivityLifecycleTracker;
import com.lorrimex.utility.ConnectivityChangeReceiver;
import com.lorrimex.utility.imagecache.ImageLoader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoloApplication extends MultiDexApplication {

    private static BoloApplication instance;
    private static ImageLoader imageLoader;
    /**
     * volatile makes the values written in onCreate visible to threads that read them later.
     */
    public static volatile Context appContext;
    public static volatile Handler mainHandler;
    public static boolean enabledFlag = false;
    public static boolean pendingFlag = false;
    public static ThreadPoolExecutor executor;
    public boolean active = false;

    public BoloApplication() {
        // Setting the instance in the constructor means getInstance works even before onCreate
        // runs.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DatabaseManager.getInstance().setupDatabase();
        imageLoader = new ImageLoader(this.getInstance());
        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        ActivityLifecycleTracker.init(this);
        // This receiver is registered in code and stays registered for the life of the process.
        registerReceiver(new ConnectivityChangeReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        // There is one core thread, at most one thread, and an unbounded queue. Submitted tasks
        // therefore run one at a time in submission order, and the 60-second keep-alive never
        // retires that core thread.
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    public static BoloApplication getInstance() {
        if (instance == null) {
            // This is thrown only if no instance has been constructed yet.
            throw new IllegalStateException();
        } else {
            return instance;
        }
    }

    @Override
    public void onLowMemory() {
        imageLoader.clearAll();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // 15: the app is running and memory is critically low
        if (level == 15) {
            imageLoader.clearAll();
        }
        super.onTrimMemory(level);
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }
}
