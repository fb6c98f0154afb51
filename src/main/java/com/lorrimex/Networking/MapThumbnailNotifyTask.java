/*
 * Posts an EntryState event, with flag false, for the message whose map thumbnail MapThumbnailTask
 * has just saved and stored.
 */
package com.lorrimex.Networking;

import com.lorrimex.event.EntryState;

import de.greenrobot.event.EventBus;

class MapThumbnailNotifyTask implements Runnable {
    final MapThumbnailTask task;

    MapThumbnailNotifyTask(MapThumbnailTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new EntryState(task.message, false));

    }
}
