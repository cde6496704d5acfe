/*
 * Shared settings: the log tag, app identifiers, version strings and the endpoint that MiGooSDK
 * posts exchange codes to.
 */
package com.talsabex.hlw;

public class Constants {
	public static final String TAG = "TAG";
	/**
	 * ExchangeCDKey appends this to the parameter string before hashing, so it shapes the
	 * signature but is not part of the posted body.
	 */
	public static final String APPKEY = "YOUR_APP_KEY";
	public static final String APPID = "YOUR_APP_ID";
	public static final String GAME_APPID = "YOUR_GAME_APP_ID";
	public static final String GAME_RES_VERSION = "1.4.0";
	public static final String GAME_APPID_KAISER = "YOUR_KAISER_APP_ID";
	public static final String HTTPURL = "http://api.kaiser.com.cn/cdkey/index";

	public static final String GAME_VERSION = "1.4.0"; // 游戏版本
	public static final String GAME_BUDLY_APPID = "YOUR_BUDLY_APP_ID";
}
