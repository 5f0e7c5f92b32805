/*
 * Stand-in for Unity's player, which is not rebuilt here: UnitySendMessage logs each message and
 * keeps it, in order, as {gameObject, methodName, message}.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("UnityPlayer", gameObject + "." + methodName + ": " + message);
		messages.add(new String[] { gameObject, methodName, message });
	}
}
