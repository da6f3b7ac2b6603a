/*
 * Builds one notification for each alarm broadcast from the title, message, ticker and id extras
 * that AlarmManager puts on the intent. On Android 8 and later the notification goes on a channel,
 * and before that it has none.
 */
package com.dalbelio.doodleeverything.alarms;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalbelio.doodleeverything.GameActivity;
import com.dalbelio.doodleeverything.GameService;

/**
 * Receives an alarm scheduled by AlarmManager and posts its notification; tapping it opens
 * GameActivity with launchFromAlarm set.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "local_notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launch = new Intent(context, GameActivity.class);
        launch.putExtra(GameService.LAUNCH_FROM_ALARM, true);
        // NEW_TASK is needed to start an activity from a receiver's context, and SINGLE_TOP
        // delivers the intent to a GameActivity already on top instead of stacking another.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves that channel as it is, so
            // repeating this on each alarm adds no channels; the app's label names it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(AlarmManager.TITLE))
                .setContentText(intent.getStringExtra(AlarmManager.MESSAGE))
                .setTicker(intent.getStringExtra(AlarmManager.TICKER))
                .setContentIntent(PendingIntent.getActivity(context, 0, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);
        // The id extra is the alarm's request code, so separate alarms show separate
        // notifications, and a missing id falls back to 0.
        manager.notify(intent.getIntExtra(AlarmManager.ID, 0), builder.build());
    }
}
