/*
 * Handles a successful group creation: it casts the result to ADThread, queues a
 * GroupCreatedEventPoster for it on the application handler, then closes the new-group screen
 * through its back handling.
 */
package com.lorrimex.ui.activity;

import com.lorrimex.Networking.Interfaces.SuccessCallback;
import com.lorrimex.db.ADThread;

class NewGroupCreatedCallback implements SuccessCallback<Object> {
    final NewGroupActivity activity;

    NewGroupCreatedCallback(NewGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object result) {
        System.out.println("New chat return");
        ADThread group = (ADThread) result;
        BoloApplication.mainHandler.post(new GroupCreatedEventPoster(this, group));
        activity.onBackPressed();
    }
}
