/*
 * Checks the engine's reminder from end to end: setupLocalNotification(text, seconds) schedules
 * one alarm, firing it shows a notification with the game's title and the text, and a tap on that
 * notification makes the next game start call the engine's resume with true. Later reminders
 * replace earlier ones, and a pause followed by a resume clears both the pending alarm and the
 * shown notifications. A second test turns off the build's SUPPORT_LOCAL_NOTIFICATION flag and
 * expects no alarm at all.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Local notifications: the engine's reminder, its alarm, its notification and the game it opens. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	@Test
	public void reminderOpensTheGameFromAlarm() {
		GameActivity activity = GameHost.start();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowNotificationManager notifications =
				shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));

		long now = System.currentTimeMillis();
		GameService.getInstance().setupLocalNotification("Come back", 60);
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The delay is taken in seconds: 60 gives 60000 ms, and the trigger must lie between the
		// time taken before the call plus 60000 and the time after it plus 60000.
		assertTrue(alarm.getTriggerAtMs() >= now + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);

		alarms.fireAlarm(alarm);
		// Firing the alarm only posts work to the main looper, so it must run before the
		// notification exists.
		GameHost.idle();
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("Everything Game", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));

		// a tap on it brings the running game its intent; the game's next start tells the engine
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// The tap goes to the running activity; destroy and a fresh start then let the new
		// activity report the tapped launch through resume(true).
		GameHost.controller.newIntent(tap);
		GameHost.controller.pause().stop().destroy();
		GameHost.clearEngine();
		GameHost.start();
		assertEquals("resume(true)", GameHost.waitFor("resume("));

		GameService.getInstance().setupLocalNotification("Come back", 30);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		GameHost.idle();
		// One notification, not two: the one fired before the restart does not remain.
		assertEquals(1, notifications.getAllNotifications().size());
		GameService.getInstance().setupLocalNotification("Come back", 90);
		// This resume cancels the 90-second alarm that is still pending and removes every shown
		// notification.
		GameHost.controller.pause().resume();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, notifications.getAllNotifications().size());
	}

	@Test
	public void noReminderWhenTheBuildHasNone() {
		GameActivity activity = GameHost.start();
		// The override lasts only until the next start, so it is set after start and before the
		// call.
		GameHost.setBoolResource(GameService.SUPPORT_LOCAL_NOTIFICATION, false);
		GameService.getInstance().setupLocalNotification("Come back", 60);
		assertEquals(0, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}
}
