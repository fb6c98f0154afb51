package com.lorrimex.utility;

import android.os.Handler;
import android.os.Looper;

import com.lorrimex.Networking.SocketManager;

/**
 * Pings the socket at a fixed interval while it is connected, so a dead connection is found and
 * rebuilt (see SocketManager.sendPing).
 */
public class PingTimer {

    private static final long PING_INTERVAL_MS = 30000;

    private static PingTimer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            SocketManager.getInstance().sendPing();
            handler.postDelayed(this, PING_INTERVAL_MS);
        }
    };

    public static synchronized PingTimer getInstance() {
        if (instance == null) {
            instance = new PingTimer();
        }
        return instance;
    }

    public void startPingTimer() {
        handler.removeCallbacks(pingTask);
        handler.postDelayed(pingTask, PING_INTERVAL_MS);
    }

    public void stopPingTimer() {
        handler.removeCallbacks(pingTask);
    }
}
