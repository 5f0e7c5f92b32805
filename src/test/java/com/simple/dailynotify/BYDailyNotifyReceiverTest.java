/*
 * Checks under Robolectric the notification that the daily-reminder receiver posts for one alarm
 * intent, and how repeated alarms share or separate notification slots. Both tests go through
 * remind. It builds the alarm's explicit intent, runs the receiver the manifest names, and reads
 * the result back from the shadow notification manager under the intent's id, or 0 when the intent
 * carried none.
 */
package com.simple.dailynotify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.telbelio.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BYDailyNotifyReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** The game's alarm: its explicit intent handed, as Android does, to the receiver that the manifest declares. */
	private Notification remind(Integer id, String title, String content) throws Exception {
		ComponentName receiver = new ComponentName(app, BYDailyNotifyReceiver.class);
		// getReceiverInfo throws NameNotFoundException when the manifest declares no such
		// receiver, so the test fails here instead of calling a class Android would never start.
		String name = app.getPackageManager().getReceiverInfo(receiver, 0).name;
		Intent intent = new Intent().setComponent(receiver).putExtra("Title", title)
				.putExtra("Content", content).putExtra("packageName", app.getPackageName());
		if (id != null)
			intent.putExtra("ID", id);
		((BYDailyNotifyReceiver) Class.forName(name).newInstance()).onReceive(app, intent);
		// An intent without ID is expected to post under 0, so that is where the notification is
		// looked up.
		return shadowOf(nm).getNotification(id != null ? id : 0);
	}

	@Test
	public void reminderPostsANotificationThatOpensTheGame() throws Exception {
		Notification n = remind(7, "Daily", "Come back");
		assertEquals("Daily", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Come back", n.tickerText);
		// A zero icon would let the next check pass with no icon set at all.
		assertNotEquals(0, app.getApplicationInfo().icon);
		assertEquals(app.getApplicationInfo().icon, n.getSmallIcon().getResId());
		assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AndroidPlugin.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void sameIdReplacesAndMissingIdPostsUnderZero() throws Exception {
		remind(7, "Daily", "Come back");
		assertEquals("Again", remind(7, "Again", "Still here").extras.getString(Notification.EXTRA_TITLE));
		// Two alarms under id 7 leave one notification, because the second replaced the first.
		assertEquals(1, shadowOf(nm).size());
		assertEquals("No id", remind(null, "No id", "x").extras.getString(Notification.EXTRA_TITLE));
		assertEquals(2, shadowOf(nm).size());
	}
}
