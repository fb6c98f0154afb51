package com.lorrimex.ui.activity;

import com.lorrimex.Networking.Interfaces.SuccessCallback;
import com.lorrimex.db.ADThread;

/**
 * Receives the thread of a chat started from a profile, despite its name. The home screen opens
 * it when it resumes, so this screen only hands over the thread's temp id and closes.
 */
class ChatStartErrorListener implements SuccessCallback<Object> {
    final FullProfileUserActivity activity;

    ChatStartErrorListener(FullProfileUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object result) {
        ADThread thread = (ADThread) result;
        HomeTabActivity.pendingThreadTempId = thread.getTempId();
        HomeTabActivity.pendingPagerItem = 0;
        activity.finish();
    }
}
