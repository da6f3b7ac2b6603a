package com.dalbelio.doodleeverything.alarms;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalbelio.doodleeverything.Game;

/**
 * Schedules the game's local notifications with the platform's alarm service and clears them.
 * Alarms take request codes 0, 1, 2...; their count is kept in the settings so that
 * clearAllAlarms can cancel every one of them that has not fired.
 */
public class AlarmManager {
    static final String TITLE = "title";
    static final String MESSAGE = "message";
    static final String TICKER = "ticker";
    static final String ID = "id";
    private static final String ALARMS_COUNT = "alarmsCount";

    private static android.app.AlarmManager getAlarmService(Context context) {
        return (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getAlarmIntent(Context context, int id, Intent intent) {
        // The id becomes the request code, so each alarm gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT puts the new extras into one that already has that code. Android 12
        // and later require FLAG_IMMUTABLE or FLAG_MUTABLE.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The engine gives time in seconds from now. The alarm is inexact, so the notification may
     * come a little later.
     */
    public static void createAndScheduleAlarm(Context context, String title, String message,
                                              String ticker, long time) {
        // The counter is stored before the alarm is set. For example, the third alarm gets id 2
        // and leaves 3 stored, so clearAllAlarms will cancel ids 0 to 2.
        int id = Game.getGameResource().getSetting(ALARMS_COUNT, 0);
        Game.getGameResource().setSetting(ALARMS_COUNT, id + 1);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(MESSAGE, message);
        intent.putExtra(TICKER, ticker);
        intent.putExtra(ID, id);
        // time * 1000 turns seconds into milliseconds, so 3600 means one hour from now. RTC_WAKEUP
        // can wake the device at that time.
        getAlarmService(context).set(android.app.AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + time * 1000, getAlarmIntent(context, id, intent));
    }

    public static void clearAllAlarms(Context context) {
        int count = Game.getGameResource().getSetting(ALARMS_COUNT, 0);
        for (int id = 0; id < count; id++) {
            // Cancelling matches on the request code and the receiver class, and extras are not
            // compared, so a bare intent finds each alarm.
            getAlarmService(context).cancel(getAlarmIntent(context, id, new Intent(context, AlarmReceiver.class)));
        }
        // Ids start again from 0 after a clear.
        Game.getGameResource().setSetting(ALARMS_COUNT, 0);
    }

    /**
     * Only notifications already posted are removed; alarms that are still pending will fire.
     */
    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
