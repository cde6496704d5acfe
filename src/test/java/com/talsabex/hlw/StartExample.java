package com.talsabex.hlw;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): Android launches MainActivity, then the game's Unity scripts make each
 * of their calls once; the log shows what the game is sent (D/UnityPlayer) and what reaches
 * the channel SDK (D/KaiserMgr). ExitGame ends the process, so it comes last.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(MainActivity.class).setup();

		MainActivity game = (MainActivity) UnityPlayer.currentActivity;
		game.Login();
		game.GetOwnChannelId();
		MainActivity.SumbitPlayerInfo("10001", "hero", 5, 1);
		MainActivity.onPurchase("gold100", 600, "100 gold", "a bag of gold", 7);
		game.ShowGameCenter();
		game.OnGamePause();
		game.OnGameResult();
		Log.d("Example", "getMd5(abc) = " + MainActivity.getMd5("abc"));
		MainActivity.getSingInfo(game, game.getPackageName());
		MainActivity.parseSignature(getClass().getResourceAsStream("/sign.der").readAllBytes());
		Log.d("Example", "getAppVersion = " + MiGooSDK.getInstance().getAppVersion());
		Log.d("Example", "getProvidersName = " + MiGooSDK.getInstance().getProvidersName());
		game.ExchangeCDKey("HLW-2024-0001", "860000000000001");
		// 等待兑换结果
		for (int i = 0; i < 200 && !ShadowLog.getLogsForTag("UnityPlayer").toString().contains("ExchangeResult"); i++) {
			Thread.sleep(50);
		}
		game.ExitGame();
	}
}
