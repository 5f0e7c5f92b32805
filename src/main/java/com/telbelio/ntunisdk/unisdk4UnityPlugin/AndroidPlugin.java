/*
 * Game activity that bridges Unity script calls to a login and payment platform SDK. Public
 * methods such as ntLogin, ntPay and requestTQServerMode post the SDK call to the UI thread. Their
 * listeners store the returned user and server objects in fields and copy chosen values into the
 * string property table. Results then return to Unity through callback, which wraps a type, code
 * and data in JSON and sends it to the module named in U3DModuleName. onCreate has to run first,
 * because it sets the static instance and the SDK object that every other call uses.
 */
package com.telbelio.ntunisdk.unisdk4UnityPlugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.efunfun.efunfunplatformbasesdk.dto.EfunfunServerInfo;
import com.efunfun.efunfunplatformbasesdk.dto.EfunfunUser;
import com.efunfun.efunfunplatformbasesdk.listener.EfunfunBindListener;
import com.efunfun.efunfunplatformbasesdk.listener.EfunfunChangeServiceListener;
import com.efunfun.efunfunplatformbasesdk.listener.EfunfunCheckVersionListener;
import com.efunfun.efunfunplatformbasesdk.listener.EfunfunLoginListener;
import com.efunfun.efunfunplatformbasesdk.listener.EfunfunPageCloseListener;
import com.efunfun.efunfunplatformbasesdk.listener.EfunfunUserServiceListener;
import com.efunfun.efunfunplatformbasesdk.util.EfunfunBasePlatform;
import com.efunfun.efunfunplatformbasesdk.util.EfunfunLog;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidPlugin extends UnityPlayerNativeActivity {
	public static final String TAG = AndroidPlugin.class.getName();
	private static Class<?> UnityPlayerClass = null;
	/**
	 * Receiver name passed as the first argument of UnitySendMessage. It is static and stays null
	 * until setCallbackModule stores a value.
	 */
	private static String U3DModuleName;

	/**
	 * Result code of the last server-mode request, written into getTQServerInfo's JSON as "code".
	 * It stays 0 until that request succeeds.
	 */
	private int tqCode;// 错误提示码

	private static AndroidPlugin inst = null;

	public static AndroidPlugin getInst() {
		return inst;
	}

	/**
	 * Static flag that read by hasLogin. It turns true only when login returns server info and
	 * false on switch account or logout.
	 */
	private static boolean isLogin = false;
	private EfunfunBasePlatform mPlatform;
	private EfunfunServerInfo tqServerInfo;
	private EfunfunUser tqUser;

	/**
	 * A Hashtable cannot hold null keys or values, which is why setPropStr turns a null value into
	 * a removal.
	 */
	private Hashtable<String, String> propDict = new Hashtable<String, String>();
	private boolean sdkInit = false;

	/**
	 * Products keyed by productId, filled by regProduct.
	 */
	private Hashtable<String, ProductInfo> productList = new Hashtable<String, ProductInfo>();

	/**
	 * Resolves the class on the first call and reuses the cached Class after that. It throws
	 * ClassNotFoundException when the Unity runtime class is absent.
	 */
	private static Class<?> getUnityPlayerClass() throws ClassNotFoundException {
		if (UnityPlayerClass == null)
			UnityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
		return UnityPlayerClass;
	}

	private void setCallbackModule(String CallbackModule) {
		Log.i(TAG, "hahaha:" + CallbackModule);
		U3DModuleName = CallbackModule;
		Log.i(TAG, "SdkU3d setCallbackModule:" + CallbackModule);
	}

	/**
	 * Invokes the static UnitySendMessage(String, String, String) by reflection, always with the
	 * method name OnSdkMsgCallback. Because the method is static, the object passed to invoke is
	 * ignored. Every reflective failure is only printed, so the message is dropped and the caller
	 * never learns of it.
	 */
	public static void unity3dSendMessage(String json) {

		Method m;
		try {
			m = getUnityPlayerClass().getMethod("UnitySendMessage",
					new Class[] { String.class, String.class, String.class });
			Log.i(TAG, "begin U3d send msg...");
			// U3DModuleName goes through unchecked, so it must have been set beforehand.
			m.invoke(getUnityPlayerClass(), new Object[] { U3DModuleName,
					"OnSdkMsgCallback", json });
			Log.i(TAG, "end U3d send msg...");
		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * For example, callback("OnLoginDone", 0, "") sends
	 * {"callbackType":"OnLoginDone","code":0,"data":""}. The Throwable catch keeps JSON or send
	 * failures from reaching the SDK listener that called it.
	 */
	public static void callback(String cbType, int code, Object cbData) {
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("callbackType", cbType);
			jobj.put("code", code);
			jobj.put("data", cbData);
			unity3dSendMessage(jobj.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of these result methods sends a fixed callbackType with empty data. Unity must match
	 * the strings exactly, including the lowercase start of onLogoutDone.
	 */
	public void finishInit(int state) {
		Log.i(TAG, "finishInit,code=" + state);
		callback("OnFinishInit", state, "");
	}

	public void loginDone(int state) {
		Log.i(TAG, "loginDone,code=" + state);
		callback("OnLoginDone", state, "");
	}

	public void logoutDone(int state) {
		Log.i(TAG, "logoutDone,code" + state);
		callback("onLogoutDone", state, "");
	}

	public void RequestServerInfoDone(int code) {
		Log.i("AndroidPlugin", "RequestServerInfoDone,code=" + code);
		callback("OnRequestServerInfo", code, "");
	}

	public void RequestServerModeDone(int code) {
		Log.i("AndroidPlugin", "RequestServerModeDone,code=" + code);
		callback("OnRequestServerMode", code, "");
	}

	public void GuestBindDone(int code){
		Log.i("AndroidPlugin", "RequestServerModeDone,code=" + code);
		callback("OnVisitorBind", code, "");
	}

	/**
	 * Passing a null val deletes the key, and a null prop throws from the Hashtable.
	 */
	public void setPropStr(String prop, String val) {
		Log.i(TAG, "setPropStr prop= " + prop);
		if (val == null) {
			propDict.remove(prop);
		} else {
			this.propDict.put(prop, val);
		}
	}

	/**
	 * Returns null for keys never set or since removed.
	 */
	public String getPropStr(String prop) {
		Log.i(TAG, "prop = " + prop);
		return propDict.containsKey(prop) ? this.propDict.get(prop) : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs before the SDK is touched, and initPlatform must come before
		// getInstance returns the object stored in mPlatform.
		super.onCreate(savedInstanceState);
		// 在第一时间取得上下文
		inst = this;
		EfunfunBasePlatform.initPlatform(this);
		mPlatform = EfunfunBasePlatform.getInstance();
		mPlatform.efunfunAdAndVersion(this, new EfunfunCheckVersionListener() {

			@Override
			public void onCheckVersionResult(int resultCode, boolean is_success) {
				Log.i(TAG, "onCheckVersionResult result code = " + resultCode);
				// Code 200 stores channelId and turns on SDK development logging. Codes 300 and
				// 400 close the activity, and any other code is ignored.
				if (resultCode == 200) { // 版本检测成功，并且渠道为60009
					setPropStr("channelId", "60009");
					EfunfunLog.setInDevelope(true);

				} else if (resultCode == 400 || resultCode == 300) {
					AndroidPlugin.this.finish();
				}
			}
		});

	}

	/**
	 * 记录每个签名证书的 SHA 摘要（Base64）
	 *
	 * @param packageName
	 */
	public void getHashKey(String packageName) {
		// Logs at error level the Base64 SHA-1 digest of each signing certificate of the given
		// package. Lookup and digest failures are logged instead of thrown.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			EfunfunLog.e("main", "NameNotFoundException");
		} catch (NoSuchAlgorithmException e) {
			EfunfunLog.e("main", "NoSuchAlgorithmException");
		}
	}

	/**
	 * Login results only count when serverInfo is non-null. The user and server are stored and
	 * cached, then OnRequestServerInfo and OnLoginDone are sent in that order, both with code 0. A
	 * null serverInfo sends nothing to Unity.
	 */
	public void ntLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "ntLogin");
				mPlatform.efunfunLogin(AndroidPlugin.this,
						new EfunfunLoginListener() {
							@Override
							public void onLoginResult(EfunfunUser user,
													  EfunfunServerInfo serverInfo) {
								Log.i(TAG, "login success");

								if (serverInfo != null) {
									isLogin = true;
									tqUser = user;
									tqServerInfo = serverInfo;
									CacheUserInfo(tqUser);
									CacheServerInfo(tqServerInfo);
									RequestServerInfoDone(0);
									loginDone(0);
								}

							}
						});
			}
		});

	}

	/**
	 * The session id and verification value are logged only as "***". Null values remove their
	 * keys through setPropStr.
	 */
	private void CacheUserInfo(EfunfunUser user) {
		Log.i(TAG, "用户ID：" + user.getLoginId());
		Log.i(TAG, " Session： " + (user.getSessionid() != null ? "***" : null));
		Log.i(TAG, " 状态：  " + user.getState());
		Log.i(TAG, " 用户类型：" + user.getUserType());
		Log.i(TAG, " 用户验证码 ： " + (user.getValue() != null ? "***" : null));

		setPropStr("userId", user.getLoginId());
		setPropStr("token", user.getSessionid());
		// An empty state is stored as "0".
		setPropStr("userState", "".equals(user.getState()) ? "0" : user.getState());
		setPropStr("userType", user.getUserType());
		setPropStr("userValue", user.getValue());
	}

	/**
	 * Of all the logged server fields, only the server id and name are kept, as ZoneId and
	 * ZoneName.
	 */
	private void CacheServerInfo(EfunfunServerInfo serverInfo) {

		Log.i(TAG, "TEST DEMO 支付前的服务器参数: " + "服务器地址：" + serverInfo.getAddress()
				+ ",服务器GAME：" + serverInfo.getGame() + ",服务器Info："
				+ serverInfo.getInfo() + ",服务器是否翻墙："
				+ serverInfo.getIswalled() + ",服务器MD5：" + serverInfo.getMd5()
				+ ",服务器名称：" + serverInfo.getName() + ",服务器端口："
				+ serverInfo.getPort() + ",服务器ID:" + serverInfo.getServerid()
				+ ",服务器状态：" + serverInfo.getStatus() + ",服务器类型："
				+ serverInfo.getType() + ",服务器版本：" + serverInfo.getVers());

		setPropStr("ZoneId", serverInfo.getServerid());
		setPropStr("ZoneName", serverInfo.getName());
	}

	/**
	 * Sends the tqUser and tqServerInfo set by login, so it depends on an earlier successful
	 * ntLogin. tqCode is stored before OnRequestServerMode reports the same code. A null
	 * serverInfo is only logged.
	 */
	public void requestTQServerMode() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mPlatform.efunfunUserServiceLogin(AndroidPlugin.this,
						tqUser,
						tqServerInfo, new EfunfunUserServiceListener() {

							@Override
							public void onUserServiceResult(int resultCode,
															String message, EfunfunServerInfo serverInfo) {
								Log.i(TAG, "resultCode= " + resultCode + " message= " + message);
								if (serverInfo != null) {
									tqCode = resultCode;
									tqServerInfo = serverInfo;
									CacheServerInfo(tqServerInfo);
									RequestServerModeDone(resultCode);
								} else {
									Log.i(TAG, "requestTQServerMode serverInfo is null");
								}
							}
						});
			}
		});
	}

	/**
	 * Binds the current tqUser. On success the returned user replaces it, is cached, and
	 * OnVisitorBind goes out with code 0. A null user is only logged.
	 */
	public void ntGuestBind() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mPlatform.efunfunBindGuestUser(AndroidPlugin.this,
						new EfunfunBindListener() {
							@Override
							public void onBindResult(EfunfunUser user) {
								if (user == null) {
									Log.i(TAG, "ntBindGuestUser user is null! ");
								} else {
									tqUser = user;
									CacheUserInfo(tqUser);
									GuestBindDone(0);
								}
							}
						}, tqUser);
			}
		});
	}

	/**
	 * Takes RoleName and RoleId from the property table, which the game sets through setPropStr. A
	 * returned user refreshes the cached user. The page-close code is only logged and never sent
	 * to Unity.
	 */
	public void ntPay() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mPlatform.efunfunPay(AndroidPlugin.this,
						tqUser,
						tqServerInfo, getPropStr("RoleName"), getPropStr("RoleId"),
						new EfunfunBindListener() {
							@Override
							public void onBindResult(EfunfunUser user) {
								if (user == null) {
									Log.i(TAG, "ntPay user is null! ");
								} else {
									tqUser = user;
									CacheUserInfo(tqUser);
								}
							}
						}, new EfunfunPageCloseListener() {
							@Override
							public void onPageClosed(int code) {
								Log.i(TAG, "ntPay code= " + code);
							}
						});
			}
		});
	}

	/**
	 * Opens customer service with the current user, server and RoleName, and refreshes the cached
	 * user when one comes back.
	 */
	public void ntSetCSclient() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mPlatform.efunfunCSCenter(AndroidPlugin.this,
						tqUser,
						tqServerInfo, getPropStr("RoleName"),
						new EfunfunBindListener() {
							@Override
							public void onBindResult(EfunfunUser user) {
								if (user == null) {
									Log.i(TAG, "ntSetCSclient user is null! ");
								} else {
									tqUser = user;
									CacheUserInfo(tqUser);
								}
							}
						});
			}
		});
	}

	/**
	 * Clears isLogin and sends onLogoutDone with code 0 right after the switch call, without
	 * waiting for a result. tqUser, tqServerInfo and the property table keep their old values.
	 */
	public void ntSwitchAccount() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mPlatform.efunfunSwitchAccount(AndroidPlugin.this);
				isLogin = false;
				logoutDone(0);
			}
		});
	}

	/**
	 * The listener sends OnRequestServerInfo before ZoneId and ZoneName are updated from the new
	 * server.
	 */
	public void requestTQServerInfo() {
		Log.i(TAG, "requestTQServerInfo ");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPlatform.efunfunChangeService(AndroidPlugin.this, tqUser,
						new EfunfunChangeServiceListener() {
							@Override
							public void changeSuccess(EfunfunServerInfo serverInfo) {

								tqServerInfo = serverInfo;
								RequestServerInfoDone(0);
								CacheServerInfo(tqServerInfo);
							}
						});

			}
		});
	}

	public void ntLogout() {
		Log.i(TAG, "ntLogout ");
		ntSwitchAccount();
	}

	/**
	 * Only the property table is cleared before the activity finishes. Products, user, server and
	 * isLogin stay as they are.
	 */
	public void exit() {
		Log.i(TAG, "exit ");
		// 清理propDict
		propDict.clear();
		finish();
	}

	/**
	 * Returns the flag as the string "true" or "false".
	 */
	public String hasLogin() {
		Log.i(TAG, "hasLogin= " + isLogin);
		return isLogin ? "true" : "false";
	}

	/**
	 * Null user fields become "", but tqUser itself must already be set by login or bind.
	 */
	private String getTQUserInfo() {
		Log.i(TAG, "getTQUserInfo");
		JSONObject jdata = new JSONObject();
		try {
			jdata.put("loginId", tqUser.getLoginId() != null ? tqUser.getLoginId()
					: "");
			jdata.put("userType", tqUser.getUserType() != null ? tqUser.getUserType()
					: "");
			jdata.put("value", tqUser.getValue() != null ? tqUser.getValue() : "");
			jdata.put("sessionId", tqUser.getSessionid() != null ? tqUser.getSessionid()
					: "");
			jdata.put("state", tqUser.getState() != null ? tqUser.getState() : "");
		} catch (JSONException e) {
			Log.i("UniSDK TQUserInfo", "obj2Json error");
			e.printStackTrace();
		}
		return jdata.toString();
	}

	/**
	 * Needs tqServerInfo to be set, maps null fields to "", and adds tqCode as "code".
	 */
	private String getTQServerInfo() {
		Log.i(TAG, "getTQUserInfo");
		JSONObject jdata = new JSONObject();
		try {
			jdata.put("serverId", tqServerInfo.getServerid() != null ? tqServerInfo
					.getServerid() : "");
			jdata.put("name", tqServerInfo.getName() != null ? tqServerInfo.getName()
					: "");
			jdata.put("address", tqServerInfo.getAddress() != null ? tqServerInfo
					.getAddress() : "");
			jdata.put("port", tqServerInfo.getPort() != null ? tqServerInfo.getPort()
					: "");
			jdata.put("game", tqServerInfo.getGame() != null ? tqServerInfo.getGame()
					: "");
			jdata.put("type", tqServerInfo.getType() != null ? tqServerInfo.getType()
					: "");
			jdata.put("isWalled", tqServerInfo.getIswalled() != null ? tqServerInfo
					.getIswalled() : "");
			jdata.put("Vers", tqServerInfo.getVers() != null ? tqServerInfo.getVers()
					: "");
			jdata.put("md5", tqServerInfo.getMd5() != null ? tqServerInfo.getMd5()
					: "");
			jdata.put("status", tqServerInfo.getStatus() != null ? tqServerInfo
					.getStatus() : "");
			jdata.put("info", tqServerInfo.getInfo() != null ? tqServerInfo.getInfo()
					: "");
			jdata.put("code", tqCode);
		} catch (JSONException e) {
			Log.i("UniSDK TQServerInfo", "obj2Json error");
			e.printStackTrace();
		}
		return jdata.toString();
	}

	public static class ProductInfo {
		public String productId;
		public String goodsName;
		public String priceDesc;
		public double amount;
		public String currency;
	}

	/**
	 * Registering an existing productId updates its stored ProductInfo in place. A null productId
	 * throws from the Hashtable.
	 */
	public void regProduct(String productId, String goodsName, String priceDesc,
						   double amount, String currencyCode) {
		Log.i("AndroidPlugin", "regProduct: " + productId + " " + goodsName + " " + priceDesc + " " + amount  + " " + currencyCode);
		ProductInfo pi;
		if (this.productList.containsKey(productId)) {
			pi = this.productList.get(productId);
		} else {
			pi = new ProductInfo();
		}
		pi.productId = productId;
		pi.goodsName = goodsName;
		pi.priceDesc = priceDesc;
		pi.amount = amount;
		pi.currency = currencyCode;
		this.productList.put(productId, pi);
	}
}
