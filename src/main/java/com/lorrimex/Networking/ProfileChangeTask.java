/*
 * Main-thread step after NotificationTask stores a profile-change notification: it broadcasts the
 * notification id on the EventBus, drops the sender's cached avatar when the image changed, and
 * shows an alert if the application is active.
 */
package com.lorrimex.Networking;

import com.lorrimex.dataaccess.NotificationType;
import com.lorrimex.db.Notification2;
import com.lorrimex.event.IdCount;
import com.lorrimex.helper.MessageNotification;
import com.lorrimex.ui.activity.BoloApplication;

import java.io.File;

import de.greenrobot.event.EventBus;

class ProfileChangeTask implements Runnable {
    final NotificationTask task;
    final Notification2 notification;
    final Boolean success;
    final NotificationType type;

    ProfileChangeTask(NotificationTask task, Notification2 notification, Boolean success, NotificationType type) {
        this.task = task;
        this.notification = notification;
        this.success = success;
        this.type = type;
    }

    @Override
    public void run() {
        // success is NotificationTask's updating flag: count 2 when an existing notification was
        // refreshed, 0 when a new one was made.
        EventBus.getDefault().post(
                new IdCount(this.notification.getId(), this.success ? 2 : 0));
        if (this.type.getValue() == NotificationType.ADNotificationTypeProfileImageChanged.getValue()) {
            // Both the in-memory image keyed by user id and the file Profiles/<userId>.png under
            // the storage path are removed, so neither copy of the old picture remains.
            BoloApplication.getImageLoader().clearImageFromMemoryCache(this.notification.getUserId().toString());
            com.lorrimex.utility.AppUtils.getInstance();
            File lFile = new File(com.lorrimex.utility.AppUtils.storagePath + "/Profiles/" + this.notification.getUserId().toString() + ".png");
            if (lFile.exists()) {
                lFile.delete();
            }
        }
        if (BoloApplication.getInstance().active)
            MessageNotification.showAlertNotification(this.notification);
    }
}
