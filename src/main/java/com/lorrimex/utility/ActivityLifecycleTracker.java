/*
 * Turns per-activity resume and pause calls into app-wide foreground and background events for
 * registered listeners. Each pause posts a delayed check on the main looper, and a resume before
 * it runs cancels it, so going from one activity to the next reports nothing. The shared flags
 * foreground and paused make sure only changes of state are reported: onBecameForeground after
 * background, and onBecameBackground after foreground.
 */
package com.lorrimex.utility;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities to tell listeners when the app as a whole comes to the foreground
 * (first activity resumed) or goes to the background (no activity resumed shortly after a pause,
 * so moving between activities does not count).
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Grace period for the next activity to resume. For example, a pause at 0 ms and a resume at
     * 120 ms cancels the check due at 500 ms, so no event fires.
     */
    private static final long BACKGROUND_DELAY_MS = 500;

    private static ActivityLifecycleTracker instance;

    /**
     * Copy-on-write, so a listener may add or remove listeners while the loops below are calling
     * them.
     */
    private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();
    /**
     * Bound to the main looper, so the delayed check runs on the same thread as the lifecycle
     * callbacks that change the flags.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground = false;
    private boolean paused = true;
    private Runnable backgroundCheck;

    /**
     * Creates and registers the tracker once. Later calls return the same instance without
     * registering again, so each lifecycle callback arrives once.
     */
    public static ActivityLifecycleTracker init(Application application) {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ActivityLifecycleTracker get(Application application) {
        if (instance == null) {
            init(application);
        }
        return instance;
    }

    public void addListener(ForegroundListener listener) {
        // Adding a listener that is already present is ignored, so it hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Read before foreground is set, so only the first resume after a background period
        // notifies listeners.
        boolean wasBackground = !foreground;
        foreground = true;
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
            backgroundCheck = null;
        }
        if (wasBackground) {
            for (ForegroundListener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        // A pause while a check is pending replaces that check, so only the latest pause's timer
        // counts.
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }
        backgroundCheck = new Runnable() {
            @Override
            public void run() {
                backgroundCheck = null;
                // The foreground test stops a second background report, and paused must still be
                // true, meaning no resume came in between.
                if (foreground && paused) {
                    foreground = false;
                    for (ForegroundListener listener : listeners) {
                        listener.onBecameBackground();
                    }
                }
            }
        };
        handler.postDelayed(backgroundCheck, BACKGROUND_DELAY_MS);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
