/*
 * Builds and posts a single push notification per call. Each call uses a fresh id, which serves
 * both as the notification id and as the request code of its tap and dismiss PendingIntents. On
 * Android 8 and up it first makes sure the "push" channel exists. A channel is required there, so
 * the builder and the channel share CHANNEL_ID.
 */
package com.torvolor.hindishayari.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.parse.ParsePushBroadcastReceiver;

/**
 * Posts the notifications that HishPushReceiver builds from pushes.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "push";

    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * A tap starts the intent. Dismissing the notification sends Parse's DELETE broadcast to this
     * app, which reaches the push receiver's onPushDismiss.
     */
    public void showNotificationMessage(String title, String message, Intent intent, int icon) {
        // FLAG_UPDATE_CURRENT refreshes a matching PendingIntent's extras. Android 12 and later
        // reject a PendingIntent without a mutability flag, and FLAG_IMMUTABLE exists only from
        // API 23, so older versions add 0.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The int cast keeps the low 32 bits of the time. Distinct ids keep one notification from
        // replacing another, unless two calls fall in the same millisecond.
        int id = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, flags);
        // The package makes the broadcast explicit, so it reaches only this app.
        Intent dismiss = new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_DELETE)
                .setPackage(context.getPackageName());
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, id, dismiss, flags);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Repeating this call with the same id does not make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .build();
        // Reusing the id keeps this notification paired with its own two PendingIntents.
        manager.notify(id, notification);
    }
}
