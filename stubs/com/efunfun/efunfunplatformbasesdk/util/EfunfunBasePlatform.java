/*
 * Stand-in for the Efunfun platform SDK (sign-in, servers, pay, customer service), which is not
 * rebuilt here. It shows no page and reaches no server: each call answers its listener at once, on
 * the calling thread, with what the caller put into the static fields below beforehand. Nothing
 * set answers null or 0.
 */
package com.efunfun.efunfunplatformbasesdk.util;

import android.app.Activity;
import android.util.Log;

import com.efunfun.efunfunplatformbasesdk.dto.EfunfunServerInfo;
import com.efunfun.efunfunplatformbasesdk.dto.EfunfunUser;
import com.efunfun.efunfunplatformbasesdk.listener.EfunfunBindListener;
import com.efunfun.efunfunplatformbasesdk.listener.EfunfunChangeServiceListener;
import com.efunfun.efunfunplatformbasesdk.listener.EfunfunCheckVersionListener;
import com.efunfun.efunfunplatformbasesdk.listener.EfunfunLoginListener;
import com.efunfun.efunfunplatformbasesdk.listener.EfunfunPageCloseListener;
import com.efunfun.efunfunplatformbasesdk.listener.EfunfunUserServiceListener;

public class EfunfunBasePlatform {
	public static final String TAG = "EfunfunBasePlatform";

	/** The answers: the version check's code, the user and server handed back, the user service's code and message, the pay page's close code. */
	public static int versionCode;
	public static EfunfunUser resultUser;
	public static EfunfunServerInfo resultServer;
	public static int serviceCode;
	public static String serviceMessage;
	public static int pageCloseCode;

	private static EfunfunBasePlatform instance;

	public static void initPlatform(Activity activity) {
		Log.i(TAG, "initPlatform " + activity.getPackageName());
		instance = new EfunfunBasePlatform();
	}

	public static EfunfunBasePlatform getInstance() {
		return instance;
	}

	public void efunfunAdAndVersion(Activity activity, EfunfunCheckVersionListener listener) {
		listener.onCheckVersionResult(versionCode, versionCode == 200);
	}

	public void efunfunLogin(Activity activity, EfunfunLoginListener listener) {
		listener.onLoginResult(resultUser, resultServer);
	}

	public void efunfunUserServiceLogin(Activity activity, EfunfunUser user, EfunfunServerInfo server,
			EfunfunUserServiceListener listener) {
		Log.i(TAG, "efunfunUserServiceLogin user=" + (user != null ? user.getLoginId() : null)
				+ " server=" + (server != null ? server.getServerid() : null));
		listener.onUserServiceResult(serviceCode, serviceMessage, resultServer);
	}

	public void efunfunBindGuestUser(Activity activity, EfunfunBindListener listener, EfunfunUser guest) {
		listener.onBindResult(resultUser);
	}

	public void efunfunPay(Activity activity, EfunfunUser user, EfunfunServerInfo server, String roleName,
			String roleId, EfunfunBindListener bindListener, EfunfunPageCloseListener closeListener) {
		Log.i(TAG, "efunfunPay roleName=" + roleName + " roleId=" + roleId);
		if (resultUser != null)
			bindListener.onBindResult(resultUser);
		closeListener.onPageClosed(pageCloseCode);
	}

	public void efunfunCSCenter(Activity activity, EfunfunUser user, EfunfunServerInfo server, String roleName,
			EfunfunBindListener bindListener) {
		Log.i(TAG, "efunfunCSCenter roleName=" + roleName);
		bindListener.onBindResult(resultUser);
	}

	public void efunfunSwitchAccount(Activity activity) {
		Log.i(TAG, "efunfunSwitchAccount");
	}

	public void efunfunChangeService(Activity activity, EfunfunUser user, EfunfunChangeServiceListener listener) {
		if (resultServer != null)
			listener.changeSuccess(resultServer);
	}
}
