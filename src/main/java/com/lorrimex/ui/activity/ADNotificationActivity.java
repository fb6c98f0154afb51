/*
 * Handles the two actions of a call notification without showing any screen of its own. The static
 * factories build PendingIntents that start this activity with an "answer" extra. onCreate reads
 * that extra and either opens the app's launch activity and sets the call manager's autoAnswer
 * field, or reports a disconnect to the call manager. In both cases it then cancels the
 * notification and finishes.
 */
package com.lorrimex.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrimex.call.CallManager;
import com.lorrimex.helper.MessageNotification;

public class ADNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // When the extra is missing it defaults to false, so such an intent is handled as a
        // dismiss.
        Boolean answer = getIntent().getBooleanExtra("answer", false);

        if(answer) {
            startActivity(getPackageManager().
                    getLaunchIntentForPackage(getApplicationContext().getPackageName()));
            // startActivity returns at once and the launched activity is created later on this
            // main thread, so the flag is already set when it starts.
            CallManager.getInstance().autoAnswer = true;
        } else {
            CallManager.getInstance().disconnected(true);
        }

        // This runs after either branch, so the notification goes away whichever button was
        // pressed.
        notificationManager.cancel(MessageNotification.NOTIFICATION_ID);
        finish();
    }

    public static PendingIntent getDismissIntent(Context context) {
        Intent intent = new Intent(context, ADNotificationActivity.class);
        intent.putExtra("answer", false);
        // NEW_TASK lets a non-activity context start this activity. CLEAR_TASK clears any task
        // already holding it, so each tap starts it fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // PendingIntents are matched on component and request code, not extras, so the dismiss
        // (0) and answer (1) intents use different request codes; FLAG_CANCEL_CURRENT replaces an
        // earlier one of the same kind.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    public static PendingIntent getAnswerIntent(Context context) {
        Intent intent = new Intent(context, ADNotificationActivity.class);
        intent.putExtra("answer", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }
}
