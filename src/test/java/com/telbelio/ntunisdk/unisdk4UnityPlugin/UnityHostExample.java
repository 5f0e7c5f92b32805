/*
 * Walks one session through the plugin and the reminder receiver and prints each step instead of
 * asserting anything. The stub platform's static answers are set before the activity is built.
 * Building it runs the version check, and ntLogin reads the user and server from those answers at
 * call time.
 */
package com.telbelio.ntunisdk.unisdk4UnityPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.efunfun.efunfunplatformbasesdk.dto.EfunfunServerInfo;
import com.efunfun.efunfunplatformbasesdk.dto.EfunfunUser;
import com.efunfun.efunfunplatformbasesdk.util.EfunfunBasePlatform;
import com.simple.dailynotify.BYDailyNotifyReceiver;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host's part: the Efunfun SDK's answers, Android's launch and the game's daily alarm,
 * and the Unity scripts' calls through JNI (AndroidPluginTest.jni). Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		EfunfunUser user = new EfunfunUser();
		user.setLoginId("player-1");
		user.setSessionid("session-1");
		user.setState("1");
		EfunfunServerInfo server = new EfunfunServerInfo();
		server.setServerid("101");
		server.setName("Server 101");
		// 200 is the version answer that keeps the activity open.
		EfunfunBasePlatform.versionCode = 200;
		EfunfunBasePlatform.resultUser = user;
		EfunfunBasePlatform.resultServer = server;

		AndroidPlugin plugin = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
		AndroidPluginTest.jni(plugin, "setCallbackModule", "SdkObject");
		plugin.ntLogin();
		System.out.println("hasLogin: " + plugin.hasLogin());
		System.out.println("getTQUserInfo: " + AndroidPluginTest.jni(plugin, "getTQUserInfo"));
		plugin.ntLogout();
		System.out.println("hasLogin after ntLogout: " + plugin.hasLogin());
		// UnityPlayer.messages is static and not cleared here, so messages left by earlier tests
		// in the same run print as well.
		for (String[] m : UnityPlayer.messages)
			System.out.println("to Unity " + m[0] + "." + m[1] + ": " + m[2]);

		Application app = RuntimeEnvironment.getApplication();
		// ID 1 is the slot the notification is read back from below.
		Intent alarm = new Intent(app, BYDailyNotifyReceiver.class).putExtra("ID", 1)
				.putExtra("Title", "Daily reward").putExtra("Content", "Your reward is waiting")
				.putExtra("packageName", app.getPackageName());
		// The receiver is created and called directly, without the manifest lookup that
		// BYDailyNotifyReceiverTest goes through.
		new BYDailyNotifyReceiver().onReceive(app, alarm);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		System.out.println("notification 1: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
				+ n.extras.getString(Notification.EXTRA_TEXT));
	}
}
