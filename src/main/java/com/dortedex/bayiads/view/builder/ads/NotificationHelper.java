/*
 * Builds notifications and posts them through the system NotificationManager, creating the
 * library's channel on Android 8 and later before each builder is made. showNotification posts a
 * tappable notification that opens an activity intent, showProgress posts an ongoing bar, and
 * cancelNotification removes either kind by id. Posting again with the same id replaces the
 * notification in place.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts and cancels the library's notifications. Ads use id 353453 + ad id, so an ad's push
 * notification and its download progress replace each other.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "bayiads";
    private static final String CHANNEL_NAME = "Ads";

    /**
     * A tap starts intent and clears the notification.
     */
    public static void showNotification(Context context, int id, int icon, String title, String text, Intent intent) {
        // The pending intent's request code is the notification id, so notifications with
        // different ids keep distinct pending intents.
        Notification.Builder builder = createBuilder(context);
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(createPendingIntent(context, id, intent));
        getManager(context).notify(id, builder.build());
    }

    /**
     * An ongoing notification with a bar at progress percent.
     */
    public static void showProgress(Context context, int id, String title, int progress) {
        Notification.Builder builder = createBuilder(context);
        // The maximum is fixed at 100, so progress is read as a percent; the false argument makes
        // the bar determinate.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(progress + "%")
                .setOngoing(true)
                .setProgress(100, progress, false);
        if (Build.VERSION.SDK_INT >= 20) {
            // Updates replace the notification without sounding again.
            builder.setOnlyAlertOnce(true);
        }
        getManager(context).notify(id, builder.build());
    }

    public static void cancelNotification(Context context, int id) {
        getManager(context).cancel(id);
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification.Builder createBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = getManager(context);
            // The channel is created once; later calls find it and reuse it.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            return new Notification.Builder(context, CHANNEL_ID);
        }
        return new Notification.Builder(context);
    }

    private static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent) {
        // FLAG_UPDATE_CURRENT makes a later pending intent with the same request code replace the
        // extras of the earlier one, so a notification shown again for the same ad carries the
        // latest IntentData.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23, where the flag exists, the pending intent is marked immutable so that
            // the app firing it cannot change the wrapped intent.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
