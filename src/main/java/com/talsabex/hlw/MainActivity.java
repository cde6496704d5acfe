/*
 * Bridges the Unity game and the MiGooSDK wrapper. Methods the game calls hop onto the UI thread
 * with runOnUiThread and forward to the MiGooSDK singleton. The Send* methods, sendPurchaseInfo
 * and sendExchangeResult carry results back to the Unity object GameMgr, choosing the target by
 * method name. Most lifecycle overrides call super first and then the same-named MiGooSDK method.
 * onCreate must run MiGooSDK.init before any call that reaches back to the activity. The static
 * helpers turn a string into MD5 hex and log the public key and serial number of a signing
 * certificate.
 */
package com.talsabex.hlw;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.loader.DexLoader;

public class MainActivity extends UnityPlayerNativeActivity {
	/**
	 * Set in onCreate and handed to MiGooSDK.init, which keeps it as the activity for every later
	 * report to Unity.
	 */
	private static MainActivity mContext;

	/**
	 * Static, so the game can call it without an instance. The final parameters let the Runnable
	 * capture them, and the SDK submit runs on the UI thread. type values 1 to 4 select the submit
	 * kind in MiGooSDK.
	 */
	static public void SumbitPlayerInfo(final String roleId, final String roleName,
			final int level, final int type) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(Constants.TAG, "SumbitPlayerInfo " + roleId + " " + roleName + " " + level
						+ " " + type);
				MiGooSDK.getInstance().SumbitPlayerInfo(roleId, roleName, level, type);

			}
		});
	}

	// 计算签名sign
	public static String getMd5(String str) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
		}
		// Hashes the platform-default-charset bytes of str. An MD5 digest is always 16 bytes, so
		// the result is 32 lowercase hex characters.
		byte[] b = md.digest(str.getBytes());
		int i;
		StringBuilder buf = new StringBuilder(40);
		for (byte c : b) {
			i = c;
			// A byte below 0x10 has a zero high nibble, and toHexString then gives one digit, so a
			// leading zero is added. Byte 0x0a becomes "0a", and byte -1 masks to 255 and becomes
			// "ff".
			if ((i & 0xff) >> 4 == 0) {
				buf.append("0").append(Integer.toHexString(i & 0xff));
			} else {
				buf.append(Integer.toHexString(i & 0xff));
			}
		}
		return buf.toString();
	}

	/**
	 * Reads the package's signing certificates and parses only the first. Any failure is caught
	 * and printed rather than thrown, including an unknown package name or an empty or null
	 * signature array.
	 */
	static public void getSingInfo(Context context, String packageName) {
		try {

			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			parseSignature(signs[0].toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Logs on the calling thread, then forwards to MiGooSDK.onPurchase on the UI thread. Id is the
	 * game's own purchase id, which comes back through sendPurchaseInfo when the pay callback
	 * reports success.
	 */
	static public void onPurchase(final String propId, final int price, final String propName,
			final String propDesc, final int Id) {
		Log.d(Constants.TAG, "onPurchase, propId = " + propId + " ,price = " + price
				+ " ,propName = " + propName + " ,propDesc = " + propDesc + " purchaseId = " + Id);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				MiGooSDK.getInstance().onPurchase(propId, price, propName, propDesc, Id);

			}
		});

	}

	/**
	 * 解析签名文件
	 */
	public static void parseSignature(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			// Parses the bytes as one encoded X.509 certificate. The key and serial strings below
			// are only logged and nothing is returned.
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			/** 签名key */
			String pubKey = cert.getPublicKey().toString();
			/** 签名序列号 */
			String signNumber = cert.getSerialNumber().toString();

			Log.d(Constants.TAG, "pubKey = " + pubKey);
			Log.d(Constants.TAG, "signNumber = " + signNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The SDK signs the code and posts it on a worker thread. The outcome returns through
	 * sendExchangeResult, with SendExchangeError before it when the request fails.
	 */
	public void ExchangeCDKey(final String code, final String imei) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(Constants.TAG, "ExchangeCDKey code = " + code + " imei = " + imei);
				MiGooSDK.getInstance().ExchangeCDKey(code, imei);

			}
		});
	}

	public void ExitGame() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(Constants.TAG, "ExitGame");
				MiGooSDK.getInstance().ExitGame();

			}
		});
	}

	/**
	 * Order matters here. GetChannelId first reports ChannelId to the game. Login then sends the
	 * classify string and, when the channel has no exit screen, the exit flag.
	 */
	public void GetOwnChannelId() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(Constants.TAG, "GetOwnChannelId");
				MiGooSDK.getInstance().GetChannelId();
				MiGooSDK.getInstance().Login();
			}
		});
	}

	public void Login() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(Constants.TAG, "Login");
				MiGooSDK.getInstance().Login();

			}
		});
	}

	public void OnGamePause() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(Constants.TAG, "OnGamePause");
				MiGooSDK.getInstance().OnGamePause();

			}
		});

	}

	public void OnGameResult() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(Constants.TAG, "OnGameResult");
				MiGooSDK.getInstance().OnGameResult();

			}
		});
	}

	public void SendChannelId(String str) // 发送渠道ID
	{
		Log.d(Constants.TAG, str);
		// UnitySendMessage passes one string to the named method on the GameMgr object. The
		// senders below differ only in the target method name.
		UnityPlayer.UnitySendMessage("GameMgr", "ClassifyChannelId", str);
	}

	public void SendClassifyInfo(String str) // 发送服务器控制开关路径
	{
		Log.d(Constants.TAG, str);
		UnityPlayer.UnitySendMessage("GameMgr", "ClassifyDefaultInfo", str);
	}

	public void SendExchangeError(String str) // 兑换码兑换错误
	{
		Log.d(Constants.TAG, str);
		UnityPlayer.UnitySendMessage("GameMgr", "ExchangeError", str);
	}

	public void SendExit(String str) // 游戏退出
	{
		Log.d(Constants.TAG, str);
		UnityPlayer.UnitySendMessage("GameMgr", "ExitGame", str);
	}

	public void SendPurchaseFail(String str) // 支付失败
	{
		// MiGooSDK passes msg and data joined by two spaces for pay codes 300 and 302. Unlike the
		// other senders, this one does not log.
		UnityPlayer.UnitySendMessage("GameMgr", "PurchaseFail", str);
	}

	public void SetExitFlag(String str) // 如果分渠道没有退出界面，设置退出标记
	{
		Log.d(Constants.TAG, str);
		UnityPlayer.UnitySendMessage("GameMgr", "SetExitFlag", str);
	}

	/**
	 * The log says ShowMoreGame because that is the MiGooSDK method reached, which calls
	 * KaiserMgr.other with 7.
	 */
	public void ShowGameCenter() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(Constants.TAG, "ShowMoreGame");
				MiGooSDK.getInstance().ShowMoreGame();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MiGooSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		MiGooSDK.getInstance().onAttachedToWindow();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DexLoader.init(this);
		// mContext must be set before init, because MiGooSDK stores it and later calls the Send*
		// methods on it.
		mContext = this;
		Log.d(Constants.TAG, "onCreate");
		MiGooSDK.getInstance().init(mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MiGooSDK.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MiGooSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MiGooSDK.getInstance().onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MiGooSDK.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MiGooSDK.getInstance().onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MiGooSDK.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MiGooSDK.getInstance().onStop();
	}

	/**
	 * Called on the worker thread started by ExchangeCDKey. msg is whatever text sendPost
	 * collected, and is empty when the request failed before any line was read.
	 */
	public void sendExchangeResult(String msg) {
		Log.d(Constants.TAG, msg);
		UnityPlayer.UnitySendMessage("GameMgr", "ExchangeResult", msg);
	}

	/**
	 * The id is turned into a string because UnitySendMessage only carries strings. It is called
	 * from the pay callback on code 301.
	 */
	public void sendPurchaseInfo(int PurchaseId) {
		UnityPlayer.UnitySendMessage("GameMgr", "PurchaseSuc", PurchaseId + "");

	}
}
