/*
 * Drives the AndroidPlugin activity against the stubbed Efunfun platform and Unity player. setUp
 * resets the platform's static answers, the plugin's static login flag and the captured Unity
 * messages, then builds a fresh activity and names SdkObject as the callback module. The resets
 * must come first because building the activity already runs the version check on those answers.
 * Each test then picks the answers, calls an entry point directly or through jni, and checks what
 * Unity was sent, what the plugin cached and what was logged.
 */
package com.telbelio.ntunisdk.unisdk4UnityPlugin;

import static com.efunfun.efunfunplatformbasesdk.util.EfunfunBasePlatform.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.util.Log;

import com.efunfun.efunfunplatformbasesdk.dto.EfunfunServerInfo;
import com.efunfun.efunfunplatformbasesdk.dto.EfunfunUser;
import com.efunfun.efunfunplatformbasesdk.util.EfunfunLog;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidPluginTest {
	private AndroidPlugin plugin;

	static EfunfunUser user(String loginId) {
		EfunfunUser u = new EfunfunUser();
		u.setLoginId(loginId);
		u.setSessionid("token-" + loginId);
		u.setState("");
		u.setUserType("1");
		return u;
	}

	static EfunfunServerInfo server(String id, String name) {
		EfunfunServerInfo s = new EfunfunServerInfo();
		s.setServerid(id);
		s.setName(name);
		return s;
	}

	/** Calls a method of the plugin by name, private ones too, as JNI does. */
	static Object jni(AndroidPlugin plugin, String name, Object... args) throws Exception {
		// Matches on name and argument count only, so of two overloads with the same count,
		// whichever getDeclaredMethods lists first is called; an exception the method throws comes
		// back wrapped by invoke.
		for (Method m : AndroidPlugin.class.getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(plugin, args);
			}
		throw new NoSuchMethodException(name);
	}

	/** The messages Unity got, as "callbackType:code" joined by commas, after checking their target. */
	static String sent() throws Exception {
		StringBuilder b = new StringBuilder();
		for (String[] m : UnityPlayer.messages) {
			assertEquals("SdkObject", m[0]);
			assertEquals("OnSdkMsgCallback", m[1]);
			JSONObject j = new JSONObject(m[2]);
			b.append(b.length() > 0 ? "," : "").append(j.getString("callbackType") + ":" + j.getInt("code"));
		}
		// Clearing here makes each call report only the messages sent since the previous one, so
		// an empty result means nothing was sent.
		UnityPlayer.messages.clear();
		return b.toString();
	}

	static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(msg))
				return true;
		return false;
	}

	@Before
	public void setUp() throws Exception {
		versionCode = 0;
		resultUser = user("u1");
		resultServer = server("s1", "Zone 1");
		serviceCode = 0;
		serviceMessage = null;
		pageCloseCode = 0;
		// isLogin is static, so it outlives each activity; setBoolean on null resets it for the
		// class.
		Field isLogin = AndroidPlugin.class.getDeclaredField("isLogin");
		isLogin.setAccessible(true);
		isLogin.setBoolean(null, false);
		UnityPlayer.messages.clear();
		plugin = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
		jni(plugin, "setCallbackModule", "SdkObject");
	}

	private void login() throws Exception {
		plugin.ntLogin();
		assertEquals("OnRequestServerInfo:0,OnLoginDone:0", sent());
	}

	@Test
	public void versionAnswerKeepsOrClosesTheActivity() {
		// inDevelope is static and the loop never resets it, so 200, the only code expected to
		// turn it on, comes last.
		EfunfunLog.inDevelope = false;
		for (int code : new int[] { 400, 300, 500, 200 }) {
			versionCode = code;
			AndroidPlugin a = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
			assertSame(a, AndroidPlugin.getInst());
			// 400 and 300 close the new activity; 500 keeps it open but, like them, sets no
			// channelId.
			assertEquals(code == 400 || code == 300, a.isFinishing());
			assertEquals(code == 200 ? "60009" : null, a.getPropStr("channelId"));
			assertEquals(code == 200, EfunfunLog.inDevelope);
		}
	}

	@Test
	public void callbackReachesTheCallbackModule() throws Exception {
		AndroidPlugin.callback("OnFinishInit", 7, "data");
		// Key order and form are fixed: type, then code as a number, then data.
		assertEquals("{\"callbackType\":\"OnFinishInit\",\"code\":7,\"data\":\"data\"}",
				UnityPlayer.messages.get(0)[2]);
		assertEquals("OnFinishInit:7", sent());
	}

	@Test
	public void propStrStoresAndNullRemoves() {
		plugin.setPropStr("RoleName", "Hero");
		assertEquals("Hero", plugin.getPropStr("RoleName"));
		plugin.setPropStr("RoleName", null);
		assertNull(plugin.getPropStr("RoleName"));
	}

	@Test
	public void loginCachesUserAndZoneOnlyWithAServer() throws Exception {
		// With no server the login answer is dropped: nothing reaches Unity and no user is cached.
		resultServer = null;
		plugin.ntLogin();
		assertEquals("", sent());
		assertEquals("false", plugin.hasLogin());
		assertNull(plugin.getPropStr("userId"));

		resultServer = server("s1", "Zone 1");
		login();
		assertEquals("true", plugin.hasLogin());
		assertEquals("u1", plugin.getPropStr("userId"));
		assertEquals("token-u1", plugin.getPropStr("token"));
		// The user's state was set to the empty string, yet it is cached as 0.
		assertEquals("0", plugin.getPropStr("userState"));
		assertEquals("1", plugin.getPropStr("userType"));
		assertNull(plugin.getPropStr("userValue"));
		assertEquals("s1", plugin.getPropStr("ZoneId"));
		assertEquals("Zone 1", plugin.getPropStr("ZoneName"));
	}

	@Test
	public void serverModeKeepsCodeAndZoneOnlyWithAServer() throws Exception {
		login();
		serviceCode = 201;
		resultServer = server("s2", "Zone 2");
		plugin.requestTQServerMode();
		// TAG here is the stub platform's, through the static import; the log shows the service
		// got the cached user u1 and zone s1.
		assertTrue(logged(TAG, "efunfunUserServiceLogin user=u1 server=s1"));
		assertEquals("OnRequestServerMode:201", sent());
		assertEquals("s2", plugin.getPropStr("ZoneId"));

		serviceCode = 500;
		resultServer = null;
		// A later answer without a server sends nothing and leaves the stored code 201 and zone s2
		// in place, as getTQServerInfo then shows.
		plugin.requestTQServerMode();
		assertEquals("", sent());
		JSONObject info = new JSONObject((String) jni(plugin, "getTQServerInfo"));
		assertEquals(201, info.getInt("code"));
		assertEquals("s2", info.getString("serverId"));
	}

	@Test
	public void guestBindRecachesUserOnlyWhenOneComesBack() throws Exception {
		login();
		// A bind answer with no user keeps the cached u1 and sends nothing.
		resultUser = null;
		plugin.ntGuestBind();
		assertEquals("", sent());
		assertEquals("u1", plugin.getPropStr("userId"));

		resultUser = user("u2");
		plugin.ntGuestBind();
		assertEquals("OnVisitorBind:0", sent());
		assertEquals("u2", plugin.getPropStr("userId"));
	}

	@Test
	public void payOpensThePageWithTheRoleAndRecachesTheBoundUser() throws Exception {
		login();
		plugin.setPropStr("RoleName", "Hero");
		plugin.setPropStr("RoleId", "r9");
		resultUser = user("u3");
		pageCloseCode = 3;
		plugin.ntPay();
		assertTrue(logged(TAG, "efunfunPay roleName=Hero roleId=r9"));
		// The pay page's close code reaches the plugin's own log, and the bound user u3 handed
		// back replaces u1.
		assertTrue(logged(AndroidPlugin.TAG, "ntPay code= 3"));
		assertEquals("u3", plugin.getPropStr("userId"));
	}

	@Test
	public void customerServiceOpensWithTheRoleAndRecachesTheBoundUser() throws Exception {
		login();
		plugin.setPropStr("RoleName", "Hero");
		resultUser = null;
		plugin.ntSetCSclient();
		assertTrue(logged(TAG, "efunfunCSCenter roleName=Hero"));
		assertEquals("u1", plugin.getPropStr("userId"));

		resultUser = user("u4");
		plugin.ntSetCSclient();
		assertEquals("u4", plugin.getPropStr("userId"));
	}

	@Test
	public void switchAccountAndLogoutReportLogoutDoneAndEndTheLogin() throws Exception {
		login();
		plugin.ntSwitchAccount();
		assertEquals("false", plugin.hasLogin());
		// This callback type begins with a lower-case o, unlike the others.
		assertEquals("onLogoutDone:0", sent());
		login();
		plugin.ntLogout();
		assertEquals("false", plugin.hasLogin());
		// The log check passes if either call reached the platform's account switch, since the log
		// is not cleared between them.
		assertTrue(logged(TAG, "efunfunSwitchAccount"));
		assertEquals("onLogoutDone:0", sent());
	}

	@Test
	public void changeServerReportsThenCachesTheZone() throws Exception {
		login();
		resultServer = server("s3", "Zone 3");
		plugin.requestTQServerInfo();
		// Only OnRequestServerInfo is sent for a zone change, and s3 replaces the zone cached at
		// login.
		assertEquals("OnRequestServerInfo:0", sent());
		assertEquals("s3", plugin.getPropStr("ZoneId"));
		assertEquals("Zone 3", plugin.getPropStr("ZoneName"));
	}

	@Test
	public void exitClearsPropsAndFinishes() {
		plugin.setPropStr("RoleName", "Hero");
		plugin.exit();
		assertNull(plugin.getPropStr("RoleName"));
		assertTrue(plugin.isFinishing());
	}

	@Test
	public void userAndServerInfoWriteNullFieldsAsEmpty() throws Exception {
		login();
		JSONObject u = new JSONObject((String) jni(plugin, "getTQUserInfo"));
		assertEquals("u1", u.getString("loginId"));
		assertEquals("token-u1", u.getString("sessionId"));
		// value and port were never set and come out as empty strings; code is 0 before any
		// server-mode answer.
		assertEquals("", u.getString("value"));
		JSONObject s = new JSONObject((String) jni(plugin, "getTQServerInfo"));
		assertEquals("Zone 1", s.getString("name"));
		assertEquals("", s.getString("port"));
		assertEquals(0, s.getInt("code"));
	}

	@Test
	public void hashKeyLogsEachCertificatesSha1OrNameNotFound() throws Exception {
		byte[] cert = { 1, 2, 3 };
		shadowOf(plugin.getPackageManager()).getInternalMutablePackageInfo(plugin.getPackageName()).signatures =
				new Signature[] { new Signature(cert) };
		plugin.getHashKey(plugin.getPackageName());
		String sha1 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(cert));
		assertEquals(1, ShadowLog.getLogsForTag("KeyHash:").size());
		// The expected line is the Base64 SHA-1 of the certificate bytes with a trailing newline.
		assertEquals(sha1 + "\n", ShadowLog.getLogsForTag("KeyHash:").get(0).msg);

		plugin.getHashKey("no.such.package");
		// An unknown package is reported as an error-level line under the main tag.
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("main").get(0).type);
		assertTrue(logged("main", "NameNotFoundException"));
	}

	@Test
	public void regProductUpdatesTheEntryOfAProductId() throws Exception {
		plugin.regProduct("gem", "Gem", "$1", 1.0, "USD");
		// Registering the same product id again replaces its entry rather than adding one.
		plugin.regProduct("gem", "Gems", "$2", 2.0, "EUR");
		Field f = AndroidPlugin.class.getDeclaredField("productList");
		f.setAccessible(true);
		Map<?, ?> list = (Map<?, ?>) f.get(plugin);
		AndroidPlugin.ProductInfo pi = (AndroidPlugin.ProductInfo) list.get("gem");
		assertEquals(1, list.size());
		assertEquals("Gems", pi.goodsName);
		assertEquals(2.0, pi.amount, 0);
		assertEquals("EUR", pi.currency);
	}
}
