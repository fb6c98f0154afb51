/*
 * Runs on the main handler after NotificationTask stores a friend-request notification: it
 * broadcasts the notification's id on the EventBus and, when the application is active, shows an
 * alert for it.
 */
package com.lorrimex.Networking;

import com.lorrimex.db.Notification2;
import com.lorrimex.event.IdCount;
import com.lorrimex.helper.MessageNotification;
import com.lorrimex.ui.activity.BoloApplication;

import de.greenrobot.event.EventBus;

class AlertNotificationTask implements Runnable {
    final NotificationTask task;
    final Notification2 notification;
    final Boolean success;

    AlertNotificationTask(NotificationTask task, Notification2 notification, Boolean success) {
        this.task = task;
        this.notification = notification;
        this.success = success;
    }

    @Override
    public void run() {
        // success is the updating flag from NotificationTask, so a refreshed existing notification
        // posts count 2 and a new one posts 0.
        EventBus.getDefault().post(
                new IdCount(this.notification.getId(), this.success ? 2 : 0));
        if (BoloApplication.getInstance().active)
            MessageNotification.showAlertNotification(this.notification);
    }
}
