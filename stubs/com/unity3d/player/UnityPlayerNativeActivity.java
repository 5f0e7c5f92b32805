/*
 * Stand-in for Unity's player activity, which is not rebuilt here: a plain Activity that loads no
 * native library and shows no player.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
