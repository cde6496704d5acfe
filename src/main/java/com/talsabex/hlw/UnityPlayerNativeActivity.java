/*
 * Runs Activity's own onCreate first, then fills the screen with a new UnityPlayer built for this
 * activity.
 */
package com.talsabex.hlw;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unity的画面作为内容视图
		setContentView(new UnityPlayer(this));
	}
}
