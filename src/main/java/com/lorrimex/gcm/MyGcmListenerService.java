/*
 * Receives GCM pushes and turns them into system notifications. onMessageReceived does no work
 * itself: it queues a GcmMessageTask on the application's mainHandler, and that task decides the
 * kind of push and calls back into showNotification. Every notification opens HomeTabActivity and
 * uses the default sound and blue lights. All of them share one fixed id, so a new one replaces
 * the one showing. Call notifications also get Answer and Reject actions on API 16 and up.
 */
package com.lorrimex.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.lorrimex.R;
import com.lorrimex.ui.activity.ADNotificationActivity;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService
{
    @Override
    public void onMessageReceived(String from, Bundle data)
    {
        // Posting returns at once, so all parsing and dispatch happen later on the handler's
        // thread.
        BoloApplication.mainHandler.post(new GcmMessageTask(this, data, from));
    }

    final void showNotification(String title, String body, Boolean autoanswer)
    {
        Intent intent = new Intent(this, HomeTabActivity.class);
        // If HomeTabActivity is already in the task, activities above it are closed rather than a
        // new copy stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and updates it in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_bolo_white)
                .setContentTitle(title)
                .setContentText(body)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(BoloApplication.getInstance().getResources(), R.drawable.avatar2_t))
                            .setLights(Color.BLUE, 300, 1000);

        // setColor is only honoured from API 21, so older devices keep the default look.
        if (Build.VERSION.SDK_INT >= 21)
            notificationBuilder.setColor(getResources().getColor(R.color.color_primary));

        // Notification actions need API 16. autoanswer is a Boolean, so a null argument throws
        // when it is unboxed here.
        if (Build.VERSION.SDK_INT >= 16 && autoanswer)
        {
            PendingIntent answerCloseIntent = ADNotificationActivity.getDismissIntent(this);

            notificationBuilder
                    .addAction(R.drawable.ic_check, "Answer", ADNotificationActivity.getAnswerIntent(this))
                            .addAction(R.drawable.ic_cross, "Reject", answerCloseIntent);
            // Shows a running timer counted from the notification's time instead of a fixed
            // timestamp.
            notificationBuilder.setUsesChronometer(true);
            notificationBuilder.setTicker(title + ":" + body);
        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = notificationBuilder.build();
        // Set on the built Notification so the lights configured above actually show.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // The constant id means each call replaces the shown notification, so a later message push
        // can replace a ringing call's Answer and Reject actions.
        int newMessageId = 11;
        notificationManager.notify(newMessageId, notification);
    }
}
