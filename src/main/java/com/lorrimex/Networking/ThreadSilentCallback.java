package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.db.ADThread;
import com.lorrimex.ui.activity.BoloApplication;

import java.util.Map;

import retrofit.client.Response;

/**
 * Mute and unmute: once the server has accepted, the thread's silent flag is stored (the info
 * screens read it for their switch), then the result is forwarded.
 */
class ThreadSilentCallback extends NullSafeCallback {
    final ADThread thread;
    final boolean silent;

    ThreadSilentCallback(ChatApiManager owner, ADThread thread, boolean silent, JsonResultCallback callback) {
        super(owner, callback);
        this.thread = thread;
        this.silent = silent;
    }

    @Override
    public void success(Map map, Response response) {
        thread.setIsSilent(silent);
        ThreadHelper.insertOrUpdate(BoloApplication.appContext, thread);
        super.success(map, response);
    }
}
