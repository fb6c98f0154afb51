/*
 * Builds and shows the app's status-bar notification for incoming messages and for profile or
 * friend alerts. The static show methods fill a new instance's title, text and avatar, then post
 * it to the main handler. There run calls showNotification, which builds the notification with
 * NotificationCompat. Each notification is posted under NOTIFICATION_ID, so a new one replaces the
 * one before, and removePush cancels it. Tapping it opens HomeTabActivity.
 */
package com.lorrimex.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lorrimex.R;
import com.lorrimex.dataaccess.NotificationType;
import com.lorrimex.db.Message;
import com.lorrimex.db.Notification2;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.ui.activity.HomeTabActivity;

public class MessageNotification implements Runnable{

    /**
     * Id shared by the notify and cancel calls, so only one notification from this class is shown
     * at a time.
     */
    public static int NOTIFICATION_ID=11;
    NotificationManager notificationManager;
    Context context;
    private String title,text;
    private Bitmap avatar;
    /**
     * Only when this is true, and on Jelly Bean or later, does showNotification add a ticker and a
     * chronometer; both show methods set it to false.
     */
    private Boolean showTicker=false;

    public MessageNotification(Context context){
        this.context=context;
        notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void run() {
        showNotification(this.context);
    }

    public static void showMessageNotification(Message message){
        Context applicationCtx=BoloApplication.getInstance().getApplicationContext();
        MessageNotification notification = new MessageNotification(applicationCtx);
        String messageBody = "";
        // Null or empty text falls back to "attachment", so media messages still show a body.
        if (message.getText() != null && message.getText().length() > 0) {
            messageBody = message.getText();
        } else {
            messageBody = "attachment";
        }
        // The title is "sender @ thread" when the thread has a non-empty name, otherwise just the
        // sender's name; sender "X" in thread "Y" gives "X @ Y".
        notification.title = (message.getADThread() != null && message.getADThread().getName() != null && message.getADThread().getName().length() > 0) ? message.getADUser().getName() + " @ " + message.getADThread().getName() : message.getADUser().getName();
        notification.text = messageBody;
        // The image loader's bitmap for the sender is used when it has one; otherwise the bundled
        // default avatar drawable is decoded.
        notification.avatar = BoloApplication.getImageLoader().bitmapForUser(message.getADUser().getUserId());
                if (notification.avatar == null) {
            notification.avatar = BitmapFactory.decodeResource(BoloApplication.getInstance().getResources(), R.drawable.avatar2_t);
        }
        notification.showTicker = false;
        // Posting to the main handler means the notification is built on the main thread,
        // whichever thread called this method.
        BoloApplication.mainHandler.post(notification);
    }
    public static void showAlertNotification(Notification2 n){
        Context applicationCtx=BoloApplication.getInstance().getApplicationContext();
        MessageNotification notification = new MessageNotification(applicationCtx);
        String messageBody = "";

        // Each notification type maps to a fixed phrase shown as the body text under the user's
        // name; a type that matches none of these leaves the body empty.
        if(n.getNotificationType()== NotificationType.ADNotificationTypeProfileImageChanged.getValue()){
            messageBody = "has Changed Display Picture";
        }
        else if(n.getNotificationType()== NotificationType.ADNotificationTypeProfileNameChanged.getValue()){
            messageBody = "Changed Name";
        }
        else if(n.getNotificationType()== NotificationType.ADNotificationTypeProfilePhoneNoChanged.getValue()){
            messageBody = "Changed Phone Number";
        }
        else if(n.getNotificationType()== NotificationType.ADNotificationTypeProfileMoodChanged.getValue()){
            messageBody = "Changed Mood";
        }
        else if(n.getNotificationType()== NotificationType.ADNotificationTypeSendFriendRequest.getValue()){
            messageBody = "want to be your Friend";
        }
        else if(n.getNotificationType()== NotificationType.ADNotificationTypeAcceptFriendRequest.getValue()){
            messageBody = "Accepted you Friend Request";
        }
        else if(n.getNotificationType()== NotificationType.ADNotificationTypeRejectFriendRequest.getValue()){
            messageBody = "Rejected you Friend Request";
        }
        else if(n.getNotificationType()== NotificationType.ADNotificationTypeAddedYouAsFriend.getValue()){
            messageBody = "Added you as Friend";
        }
        notification.title =n.getUserName();
        notification.text = messageBody;
        notification.avatar = BoloApplication.getImageLoader().bitmapForUser(n.getUserId());
        if (notification.avatar == null) {
            notification.avatar = BitmapFactory.decodeResource(BoloApplication.getInstance().getResources(), R.drawable.avatar2_t);
        }
        notification.showTicker = false;
        BoloApplication.mainHandler.post(notification);
    }
    public static void removePush(){
        NotificationManager notificationManager=(NotificationManager)BoloApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private void showNotification(Context context)
    {
        Intent intent = new Intent(context, HomeTabActivity.class );
        // With CLEAR_TOP, any activities above an existing HomeTabActivity in the task are closed
        // when the notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // FLAG_UPDATE_CURRENT with request code 0 makes every notification reuse one
        // PendingIntent, refreshing its extras instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0, intent , PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_bolo_white)
                .setContentTitle(title)
                .setContentText(text)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setLargeIcon(avatar)
                .setLights(Color.BLUE, 300, 1000);
        // The accent colour is applied only from Lollipop onward, where setColor tints the
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(context.getResources().getColor(R.color.color_primary));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && showTicker ) {
            notificationBuilder.setUsesChronometer(true);
            notificationBuilder.setTicker(title+":"+text);
        }
        Notification notification=notificationBuilder.build();
        // FLAG_SHOW_LIGHTS is set on the built notification so that the blue light pattern, 300 ms
        // on and 1000 ms off, is used.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        notificationManager.notify(NOTIFICATION_ID /* ID of notification */, notification);

    }
}
