/*
 * Stand-in for the Efunfun platform SDK's log helper (the SDK is not rebuilt here): it keeps the
 * developer-logging switch and writes errors to the Android log.
 */
package com.efunfun.efunfunplatformbasesdk.util;

import android.util.Log;

public class EfunfunLog {
	public static boolean inDevelope = false;

	public static void setInDevelope(boolean inDevelope) {
		EfunfunLog.inDevelope = inDevelope;
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
