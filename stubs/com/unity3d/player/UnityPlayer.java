// Stand-in for the Unity engine's player (the engine is not rebuilt): the view that the
// activity shows, the activity that the game's scripts reach, and the messages they are sent.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}

	// 游戏脚本收到的消息
	public static void UnitySendMessage(String object, String method, String message) {
		Log.d("UnityPlayer", object + "." + method + "(" + message + ")");
	}
}
