/*
 * Receives Firebase Cloud Messaging pushes and logs the sender and any data payload. For messages
 * with a notification payload, it posts a system notification showing the body. Tapping that
 * notification opens the root class recorded by AppManager, or the package launch intent when no
 * AppManager has been created in this process.
 */
package com.brimevel.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brimevel.platform.AppManager;
import com.example.dynseolibrary.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class TeltanoFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "Firebase TeltanoFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Data-only messages are logged but produce no notification.
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Log.d(TAG, "notif recue !");
        AppManager appManager = AppManager.getAppManager();
        // The context-free getAppManager returns null until some code in this process has called
        // getAppManager(context), for example when a push starts the service while the app is not
        // running.
        Intent intent = appManager != null ? new Intent(this, appManager.getRootClass())
                : getPackageManager().getLaunchIntentForPackage(getPackageName());
        // With CLEAR_TOP, if the target activity is already on the back stack, the activities
        // above it are finished instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setContentTitle("FCM Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new notification replaces the previous one rather than adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
