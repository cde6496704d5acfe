/*
 * Wraps the KaiserMgr SDK for the game. It keeps the activity, turns game requests into SDK calls
 * for payment, player info, exit and numbered features, and reports results back through
 * MainActivity's senders. init must run first, since most paths dereference activity and
 * telephonyManager. State shared across calls is static: httpResult is filled by the init callback
 * and read by Login, and PurchaseId is set by onPurchase and read in the pay callback.
 * ExchangeCDKey builds a sorted, MD5-signed form string and posts it on a new thread through
 * PostHttp and sendPost.
 */
package com.talsabex.hlw;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.kaiser.single.constant.KaiserConst;
import com.kaiser.single.entry.GameInfo;
import com.kaiser.single.entry.UserPayInfo;
import com.kaiser.single.face.IKaiserCallback;
import com.kaiser.single.mgr.KaiserMgr;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class MiGooSDK {
	/**
	 * Created on the first getInstance call and reused afterwards. Every MainActivity forwarder
	 * goes through this one object.
	 */
	private static MiGooSDK instance = null;
	private MainActivity activity;
	private TelephonyManager telephonyManager;
	/**
	 * Login sends this value. It starts as this default and is replaced when the init callback
	 * receives code 101.
	 */
	public static String httpResult = "A0#B0#C0";
	/**
	 * Only one pending id is kept. A second onPurchase before the first callback overwrites it,
	 * and the success report then carries the newer id.
	 */
	private static int PurchaseId;
	private String IMSI;
	private String operatorString;

	public boolean IsInitFinish = false;

	/**
	 * Starts as "test" and is replaced with the SDK channel in GetChannelId.
	 */
	private String ChannelId = "test";

	public static MiGooSDK getInstance() {
		// 这里做了一个很简单的单例模式。
		if (instance == null) {
			instance = new MiGooSDK();
		}
		return instance;
	}

	public void ExchangeCDKey(String code, String imei) {
		Comparator<String> comparator = new Comparator<String>() {
			@Override
			public int compare(String OBJ1, String OBJ2) {
				// 从小到大排顺序
				return OBJ1.compareTo(OBJ2);
			}
		};

		// Sorted keys fix the order of the signing string as appId, code, imei. With code "AB12"
		// and imei "860", the loop yields appId=…&code=AB12&imei=860&.
		Map<String, String> map = new TreeMap<String, String>(comparator);
		map.put("code", code);
		map.put("imei", imei);
		map.put("appId", Constants.APPID);
		Iterator<String> it = map.keySet().iterator();
		StringBuffer stringBuffer = new StringBuffer();
		while (it.hasNext()) {
			String key = it.next();
			stringBuffer.append(key).append("=").append(map.get(key)).append("&");
		}
		Log.d(Constants.TAG, "post = " + stringBuffer.toString());
		// post is copied before APPKEY is appended, so the request carries the parameters and the
		// trailing '&' but not the key. The sign is the MD5 of post followed directly by APPKEY.
		final String post = stringBuffer.toString();
		stringBuffer.append(Constants.APPKEY);
		final String sign = MainActivity.getMd5(stringBuffer.toString());
		Log.d(Constants.TAG, "sign = " + sign);

		new Thread(new Runnable() { // 开启线程进行网络访问,因为耗时
			public void run() {
				// PostHttp blocks on the network, then calls back into the activity from this
				// worker thread.
				PostHttp(post, sign);
			}
		}).start();

	}

	public void ExitGame() {
		KaiserMgr.getInstance().onExit(new IKaiserCallback() {
			@Override
			public void onCallback(int code, Object data, String msg) {
				Log.d(Constants.TAG, "游戏退出回调flag : " + code);
				// Only EXIT_CONFIRM ends the app, by finishing the activity and ending the process
				// with System.exit(0). Any other code is only logged and the game keeps running.
				if (code == KaiserConst.ExitType.EXIT_CONFIRM) {
					Log.d(Constants.TAG, "游戏退出回调");
					activity.finish();
					System.exit(0);
				}
			}
		});
	}

	public void GetChannelId() {
		// Needs init to have run. After reporting the channel, this method also calls
		// OnGameResult, so GetOwnChannelId triggers KaiserMgr.other(33) as well.
		ChannelId = KaiserMgr.getInstance().getJtc().getChannel();
		Log.d(Constants.TAG, " ChannelId == " + ChannelId);
		activity.SendChannelId(ChannelId + "");
		OnGameResult();
	}

	public void Login() {
		// Sends httpResult as it stands now. If the init callback has not yet delivered code 101,
		// the game gets the default "A0#B0#C0".
		activity.SendClassifyInfo(httpResult);
		// 分渠道没有退出界面
		if (!KaiserMgr.getInstance().channelHasExit()) {
			activity.SetExitFlag("SetExitFlag");
		}
	}

	public void OnGamePause() {
		KaiserMgr.getInstance().other(25, null);
	}

	public void OnGameResult() {
		KaiserMgr.getInstance().other(33, null);
	}

	public void PostHttp(String post, String sign) {
		// post already ends with '&', so appending sign= completes the form body, as in
		// appId=…&code=AB12&imei=860&sign= followed by 32 hex characters. The result is forwarded
		// even when sendPost failed, which means after SendExchangeError and usually as an empty
		// string.
		String result = sendPost(Constants.HTTPURL, post + "sign=" + sign);
		Log.d(Constants.TAG, "result = " + result);
		activity.sendExchangeResult(result);
	}

	public void ShowMoreGame() {
		KaiserMgr.getInstance().other(7, null);
	}

	public void SumbitPlayerInfo(String roleId, String roleName, int level, int type) {
		GameInfo info = new GameInfo();
		info.setRoleId(roleId);
		info.setRoleName(roleName);
		info.setProfessionid(0);
		info.setProfession("无");
		info.setGender("无");
		info.setLevel(level);
		info.setZoneId(0);
		info.setZoneName("无");
		info.setPower(0);
		info.setVip(0);
		info.setGuildId(0);
		info.setGuidRolename("无");
		info.setGuildLevel(0);
		info.setGuildName("无");

		// Types 1 to 4 map to SDK submit kinds. Any other value leaves the type unset, and the
		// info is still submitted.
		if (type == 1)
			info.setType(KaiserConst.SubmitType.SUM_LOGIN); // 进入游戏
		else if (type == 2)
			info.setType(KaiserConst.SubmitType.SUM_LEVELUP); // 角色升级
		else if (type == 3)
			info.setType(KaiserConst.SubmitType.SUM_EXITSERVER); // 退出服务器
		else if (type == 4)
			info.setType(KaiserConst.SubmitType.SUM_CREATEROLE); // 创建角色
		// Type 3 builds the info but never submits it.
		if (type != 3)
			KaiserMgr.getInstance().submitGameInfo(info);
	}

	void exit() {
		activity.SendExit("exit");
	}

	/**
	 * Returns the installed versionName, "1.1.0" when that is null or empty, and "" when the
	 * lookup throws.
	 */
	public String getAppVersion() {
		String versionName = "";
		try {

			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			versionName = info.versionName;
			if (versionName == null || versionName.length() <= 0) {
				versionName = "1.1.0";
			}
		} catch (Exception e) {
		}
		return versionName;
	}

	/* 取SIM卡运营商信息 */
	public int getProvidersName() {
		// Returns 1, 2 or 3. It matches the subscriber id by prefix, or the SIM operator string
		// exactly when the subscriber id is null or empty. Anything unmatched counts as 1, so a
		// subscriber id starting with 46001 gives 2. This also overwrites the IMSI and
		// operatorString fields and needs init for telephonyManager.
		int ProvidersId;
		IMSI = telephonyManager.getSubscriberId();
		if (IMSI == null || IMSI.equals("")) {
			// Preset so that an operator string matching none of the listed codes still yields 1.
			ProvidersId = 1;
			operatorString = telephonyManager.getSimOperator();
			if (null == operatorString || operatorString.equals("")) {
				ProvidersId = 1;
			} else {
				if (operatorString.equals("46000") || operatorString.equals("46002")) {
					ProvidersId = 1;
				} else if (operatorString.equals("46001")) {
					ProvidersId = 2;
				} else if (operatorString.equals("46003")) {
					ProvidersId = 3;
				}
			}
		} else {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersId = 1;
			} else if (IMSI.startsWith("46001")) {
				ProvidersId = 2;
			} else if (IMSI.startsWith("46003")) {
				ProvidersId = 3;
			}

			else {
				ProvidersId = 1;
			}
		}
		return ProvidersId;
	}

	public void init(MainActivity activity) {
		// The activity is stored before initKaiser so the callbacks and later forwarders can use
		// it. Code 101 delivers JSON whose control object maps string keys to numeric strings;
		// code 100 is only logged.
		this.activity = activity;

		telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		KaiserMgr.getInstance().initKaiser(activity, false, Constants.GAME_APPID_KAISER, new IKaiserCallback() {
			@Override
			public void onCallback(int code, Object data, String msg) {
				if (code == 101) {
					String str = data.toString();
					Log.d(Constants.TAG, "control is : " + str);
					JSONObject control = JSONObject.parseObject(str).getJSONObject("control");
					StringBuffer stringBuffer = new StringBuffer();
					// Every entry except D is parsed and lowered by one, so a control value "1"
					// becomes 0. For example, {"11":"1"} starts the string with A0#. Key 3 feeds
					// B3 through B6. The result has the form A?#B1?#B3?#…#B12?#C?#D followed by
					// the raw value of key 1.
					stringBuffer.append("A" + (Integer.parseInt(control.getString("11")) - 1) + "#");
					stringBuffer.append("B1" + (Integer.parseInt(control.getString("2")) - 1) + "#");
					stringBuffer.append("B3" + (Integer.parseInt(control.getString("3")) - 1) + "#");
					stringBuffer.append("B4" + (Integer.parseInt(control.getString("3")) - 1) + "#");
					stringBuffer.append("B5" + (Integer.parseInt(control.getString("3")) - 1) + "#");
					stringBuffer.append("B6" + (Integer.parseInt(control.getString("3")) - 1) + "#");
					stringBuffer.append("B7" + (Integer.parseInt(control.getString("5")) - 1) + "#");
					stringBuffer.append("B8" + (Integer.parseInt(control.getString("4")) - 1) + "#");
					stringBuffer.append("B9" + (Integer.parseInt(control.getString("6")) - 1) + "#");
					stringBuffer.append("B10" + (Integer.parseInt(control.getString("10")) - 1) + "#");
					stringBuffer.append("B11" + (Integer.parseInt(control.getString("8")) - 1) + "#");
					stringBuffer.append("B12" + (Integer.parseInt(control.getString("9")) - 1) + "#");
					stringBuffer.append("C" + (Integer.parseInt(control.getString("7")) - 1) + "#");
					stringBuffer.append("D" + control.getString("1"));
					Log.d(Constants.TAG, "control is : " + stringBuffer.toString());
					// Written on the SDK callback and read later by Login, which sends it to the
					// game.
					httpResult = stringBuffer.toString();
				} else if (code == 100) {
					Log.d(Constants.TAG, msg + "  " + data);
				}
			}

		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		KaiserMgr.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onAttachedToWindow() {
		KaiserMgr.getInstance().onAttachedToWindow();
	}

	public void onBackPressed() {

	}

	public void onDestroy() {
		KaiserMgr.getInstance().onDestroy();
	}

	public void onNewIntent(Intent intent) {
		KaiserMgr.getInstance().onNewIntent(intent);
	}

	public void onPause() {
		KaiserMgr.getInstance().onPause();
	}

	public void onPurchase(final String propId, final int price, final String propName, final String propDesc, int Id) {
		Log.d(Constants.TAG, "onPurchase, propId = " + propId + " ,price = " + price + " ,propName = " + propName
				+ " ,propDesc = " + propDesc);
		// Kept in the static field because the pay callback does not receive the id.
		PurchaseId = Id;

		// 支付接口
		UserPayInfo userPayInfo = new UserPayInfo();

		// 订单号赋值：时间戳后接随机数
		String orderNum = String.valueOf(System.currentTimeMillis()) + Math.round((1 + Math.random()) * 100);
		// The order number is the millisecond timestamp followed by round((1 + random) * 100), a
		// value from 100 to 200. A timestamp of 123456 and a random value of 0.5 give 123456150.
		Log.d(Constants.TAG, "orderNum = " + orderNum);
		userPayInfo.setOrderNum(orderNum);

		// 商品名称赋值
		userPayInfo.setProductName(propName);

		// 商品DiyId
		userPayInfo.setFixProductDiyId(propId);

		// 支付金额赋值
		userPayInfo.setPrice(price);

		// 支付接口调用
		KaiserMgr.getInstance().pay(userPayInfo, new IKaiserCallback() {
			// 回调
			@Override
			public void onCallback(int code, Object data, String msg) {

				// 若返回支付回调码为支付成功，立刻提供道具
				if (301 == code) {
					// Code 301 reports success with the stored PurchaseId. Codes 300 and 302 both
					// go to SendPurchaseFail with msg and data joined, and any other code is
					// ignored.
					activity.sendPurchaseInfo(PurchaseId);
				} else if (300 == code) {
					activity.SendPurchaseFail(msg + "  " + data);
				} else if (302 == code) {
					activity.SendPurchaseFail(msg + "  " + data);
				}
			}
		});

	}

	public void onRestart() {
		KaiserMgr.getInstance().onRestart();
	}

	public void onResume() {
		KaiserMgr.getInstance().onResume();
	}

	public void onStart() {
		KaiserMgr.getInstance().onStart();
	}

	public void onStop() {
		KaiserMgr.getInstance().onStop();
	}

	/**
	 * Posts param as UTF-8 form data and joins the response lines without newlines. On any
	 * exception it sends SendExchangeError to the game and returns what was read so far, usually
	 * "". The finally block closes the reader and disconnects in both cases.
	 */
	public String sendPost(String url, String param) {
		BufferedReader in = null;
		HttpURLConnection conn = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			conn = (HttpURLConnection) realUrl.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 设置通用的请求属性
			conn.setRequestMethod("POST");
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.connect();
			// The body is written and closed before getInputStream, which then waits for the
			// server's reply.
			OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			writer.write(param);
			writer.flush();
			writer.close();

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			System.out.println("发送 POST 请求出现异常！" + e);
			activity.SendExchangeError("网络连接异常");
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}
}
