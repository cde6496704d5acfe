// Stand-in for the channel SDK (billing, sign-in, ads; not rebuilt): it logs what the game
// hands it and answers as a channel with no exit screen, whose player has not paid.
// Settings: kaiser.channel (the channel's id), kaiser.control (the control switches, JSON).
package com.kaiser.single.mgr;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.kaiser.single.constant.KaiserConst;
import com.kaiser.single.entry.GameInfo;
import com.kaiser.single.entry.UserPayInfo;
import com.kaiser.single.face.IKaiserCallback;

public class KaiserMgr {
	private static final String TAG = "KaiserMgr";
	private static final KaiserMgr instance = new KaiserMgr();
	private int payCode = 300;

	public static KaiserMgr getInstance() {
		return instance;
	}

	public static class Jtc {
		public String getChannel() {
			return System.getProperty("kaiser.channel");
		}
	}

	public void initKaiser(Activity activity, boolean debug, String appId, IKaiserCallback callback) {
		Log.d(TAG, "initKaiser " + appId);
		callback.onCallback(100, appId, "init success");
		String control = System.getProperty("kaiser.control", "");
		if (!control.isEmpty()) {
			callback.onCallback(101, control, "control");
		}
	}

	public Jtc getJtc() {
		return new Jtc();
	}

	public boolean channelHasExit() {
		return false;
	}

	public void onExit(IKaiserCallback callback) {
		Log.d(TAG, "onExit");
		callback.onCallback(KaiserConst.ExitType.EXIT_CONFIRM, null, "exit");
	}

	public void other(int type, Object data) {
		Log.d(TAG, "other " + type);
	}

	public void submitGameInfo(GameInfo info) {
		Log.d(TAG, "submitGameInfo " + info);
	}

	/** Only a test sets what pay answers: 301 paid, 300 failed, 302 cancelled. */
	public void setPayCode(int code) {
		payCode = code;
	}

	public void pay(UserPayInfo info, IKaiserCallback callback) {
		Log.d(TAG, "pay " + info);
		callback.onCallback(payCode, info, payCode == 301 ? "pay success" : "not paid");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) { Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode); }
	public void onAttachedToWindow() { Log.d(TAG, "onAttachedToWindow"); }
	public void onDestroy() { Log.d(TAG, "onDestroy"); }
	public void onNewIntent(Intent intent) { Log.d(TAG, "onNewIntent " + intent); }
	public void onPause() { Log.d(TAG, "onPause"); }
	public void onRestart() { Log.d(TAG, "onRestart"); }
	public void onResume() { Log.d(TAG, "onResume"); }
	public void onStart() { Log.d(TAG, "onStart"); }
	public void onStop() { Log.d(TAG, "onStop"); }
}
