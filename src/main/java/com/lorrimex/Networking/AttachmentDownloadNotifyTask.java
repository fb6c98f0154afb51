/*
 * Posts an EntryState event, with flag false, on the default EventBus for the message whose
 * attachment AttachmentDownloadTask has just stored.
 */
package com.lorrimex.Networking;

import com.lorrimex.event.EntryState;

import de.greenrobot.event.EventBus;

class AttachmentDownloadNotifyTask implements Runnable {
    final AttachmentDownloadTask task;

    AttachmentDownloadNotifyTask(AttachmentDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new EntryState(task.message, false));

    }
}
