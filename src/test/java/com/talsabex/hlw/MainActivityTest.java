/*
 * Robolectric tests that launch MainActivity, call each entry point the game's scripts use, and
 * read the log back through ShadowLog. Lines under tag UnityPlayer are what UnitySendMessage
 * passed to the game, and lines under KaiserMgr are calls that reached the channel SDK. Tests
 * share state through System properties, the KaiserMgr singleton's pay code and
 * MiGooSDK.httpResult, so the tests that set the channel, the control switches or the pay code put
 * them back in finally.
 */
package com.talsabex.hlw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import cdkey.CDKeyServer;
import com.kaiser.single.mgr.KaiserMgr;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Each job as the game's Unity scripts reach it: through the activity that Android launched. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	/** What the game was sent, once it holds count messages (the CD-key post runs on its own thread). */
	private static List<String> sent(int count) throws InterruptedException {
		// Polls every 50 ms for at most 200 rounds, about 10 seconds, then returns whatever has
		// arrived even if short, so a missing message fails the assertEquals with the actual list
		// instead of hanging.
		for (int i = 0; i < 200 && logs("UnityPlayer").size() < count; i++) {
			Thread.sleep(50);
		}
		return logs("UnityPlayer");
	}

	/**
	 * Port 0 lets the system pick a free port, and the socket closes on leaving the try, so
	 * nothing listens there and a connection to it is refused.
	 */
	private static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static MainActivity launch() {
		// setup() runs create, start, postCreate and resume and makes the window visible; the
		// instance is then read from UnityPlayer.currentActivity, the same way the game reaches
		// it.
		Robolectric.buildActivity(MainActivity.class).setup();
		return (MainActivity) UnityPlayer.currentActivity;
	}

	@Test
	public void startTurnsControlSwitchesIntoLoginInfo() {
		// initKaiser hands this JSON back with code 101 after its init callback, and the
		// ClassifyDefaultInfo string asserted below must be built from these eleven switches.
		System.setProperty("kaiser.control", "{\"control\":{\"1\":\"7\",\"2\":\"2\",\"3\":\"1\",\"4\":\"2\",\"5\":\"1\","
				+ "\"6\":\"2\",\"7\":\"1\",\"8\":\"2\",\"9\":\"1\",\"10\":\"2\",\"11\":\"2\"}}");
		try {
			MainActivity activity = launch();
			ViewGroup content = activity.findViewById(android.R.id.content);
			assertTrue(content.getChildAt(0) instanceof UnityPlayer);
			assertTrue(logs(Constants.TAG).contains("init success  YOUR_KAISER_APP_ID"));
			activity.Login();
			assertEquals("GameMgr.ClassifyDefaultInfo(A1#B11#B30#B40#B50#B60#B70#B81#B91#B101#B111#B120#C0#D7)",
					logs("UnityPlayer").get(0));
		} finally {
			System.clearProperty("kaiser.control");
			// httpResult is static and outlives this test, so it is put back to the A0#B0#C0 that
			// the other Login tests expect.
			MiGooSDK.httpResult = "A0#B0#C0";
		}
	}

	@Test
	public void lifecycleReachesTheChannelSdk() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause().stop().restart().newIntent(new Intent("hlw.TEST"));
		controller.get().onActivityResult(1, 2, null);
		controller.pause().stop().destroy();
		// containsAll checks only that each call was logged, not their order or count.
		assertTrue(logs("KaiserMgr").containsAll(Arrays.asList("onStart", "onResume", "onAttachedToWindow", "onPause",
				"onStop", "onRestart", "onNewIntent Intent { act=hlw.TEST }", "onActivityResult 1 2", "onDestroy")));
	}

	@Test
	public void loginSendsDefaultInfoAndExitFlag() {
		launch().Login();
		assertEquals(Arrays.asList("GameMgr.ClassifyDefaultInfo(A0#B0#C0)", "GameMgr.SetExitFlag(SetExitFlag)"),
				logs("UnityPlayer"));
	}

	@Test
	public void getOwnChannelIdSendsChannelThenLogin() {
		System.setProperty("kaiser.channel", "c001");
		try {
			launch().GetOwnChannelId();
		} finally {
			// Cleared even on failure, because Jtc.getChannel reads the property on every call and
			// a leftover value would reach later tests.
			System.clearProperty("kaiser.channel");
		}
		assertEquals(Arrays.asList("GameMgr.ClassifyChannelId(c001)", "GameMgr.ClassifyDefaultInfo(A0#B0#C0)",
				"GameMgr.SetExitFlag(SetExitFlag)"), logs("UnityPlayer"));
		assertTrue(logs("KaiserMgr").contains("other 33"));
	}

	@Test
	public void playerInfoIsSubmittedButOnExitServer() {
		launch();
		for (int type = 1; type <= 4; type++) {
			MainActivity.SumbitPlayerInfo("r1", "hero", 5, type);
		}
		List<String> submitted = new ArrayList<String>();
		for (String msg : logs("KaiserMgr")) {
			if (msg.startsWith("submitGameInfo ")) {
				// Skips the 15 characters of "submitGameInfo " and keeps the next 39, exactly
				// "roleId=r1 roleName=hero level=5 type=N ". Type 3, SUM_EXITSERVER, is absent
				// from the expected list, so it must not reach submitGameInfo.
				submitted.add(msg.substring(15, 54));
			}
		}
		assertEquals(Arrays.asList("roleId=r1 roleName=hero level=5 type=1 ", "roleId=r1 roleName=hero level=5 type=2 ",
				"roleId=r1 roleName=hero level=5 type=4 "), submitted);
	}

	@Test
	public void purchaseIsPaidOrFails() {
		launch();
		try {
			// pay answers with the singleton's pay code, 300 by default, and only 301 counts as
			// paid, so the 300 and 302 calls must both end in PurchaseFail.
			MainActivity.onPurchase("gold100", 600, "gold", "100 gold", 7);
			KaiserMgr.getInstance().setPayCode(302);
			MainActivity.onPurchase("gold100", 600, "gold", "100 gold", 7);
			KaiserMgr.getInstance().setPayCode(301);
			MainActivity.onPurchase("gold100", 600, "gold", "100 gold", 8);
		} finally {
			KaiserMgr.getInstance().setPayCode(300);
		}
		// The last KaiserMgr line is the third pay call, and its order number must be exactly 16
		// digits.
		String order = logs("KaiserMgr").get(logs("KaiserMgr").size() - 1);
		assertTrue(order, order.matches("pay orderNum=\\d{16} productName=gold diyId=gold100 price=600"));
		List<String> sent = logs("UnityPlayer");
		assertTrue(sent.get(0).startsWith("GameMgr.PurchaseFail(not paid  orderNum="));
		assertTrue(sent.get(1).startsWith("GameMgr.PurchaseFail(not paid  orderNum="));
		assertEquals("GameMgr.PurchaseSuc(8)", sent.get(2));
	}

	@Test
	public void gameCenterPauseAndResultReachTheChannelSdk() {
		MainActivity activity = launch();
		activity.ShowGameCenter();
		activity.OnGamePause();
		activity.OnGameResult();
		List<String> calls = logs("KaiserMgr");
		assertEquals(Arrays.asList("other 7", "other 25", "other 33"), calls.subList(calls.size() - 3, calls.size()));
	}

	/** ExitGame ends the process: the start example, whose last call it is, runs in a JVM of its own. */
	@Test
	public void exitGameEndsTheProcess() throws Exception {
		// StartExample ends with ExitGame, which ends its process, so it runs through JUnitCore in
		// a child JVM on the same class path. The proxy points at a closed port so that its CD-key
		// post fails at once.
		Process example = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Drobolectric.usePreinstrumentedJars=false", "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + closedPort(),
				"-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", StartExample.class.getName())
				.redirectErrorStream(true).start();
		String out = new String(example.getInputStream().readAllBytes());
		assertEquals(out, 0, example.waitFor());
		assertTrue(out, out.contains("D/KaiserMgr: onExit"));
		// JUnitCore prints this line only after the test method returns, so its absence shows the
		// process ended inside ExitGame.
		assertFalse("the example went on after ExitGame", out.contains("OK (1 test)"));
	}

	@Test
	public void exchangeCDKeyPostsSignedForm() throws Exception {
		// Port 0 gives a free loopback port, and the server answers each POST with its request
		// body, so the expected result is the form itself.
		HttpServer server = CDKeyServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			launch().ExchangeCDKey("KEY1", "imei1");
			String form = "appId=" + Constants.APPID + "&code=KEY1&imei=imei1&";
			// For KEY1 and imei1 the form is appId=<app id>&code=KEY1&imei=imei1& with a trailing
			// ampersand, and sign is the MD5 of that form with APPKEY appended.
			assertEquals(Arrays.asList("GameMgr.ExchangeResult(" + form + "sign=" + MainActivity.getMd5(form + Constants.APPKEY)
					+ ")"), sent(1));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void exchangeCDKeyReportsUnreachableServer() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + closedPort());
		launch().ExchangeCDKey("KEY1", "imei1");
		// With the proxy refused, the game gets ExchangeError carrying 网络连接异常 (network connection
		// error), then an empty ExchangeResult. Both come from the post's own thread, hence
		// sent(2).
		assertEquals(Arrays.asList("GameMgr.ExchangeError(网络连接异常)", "GameMgr.ExchangeResult()"), sent(2));
	}

	@Test
	public void md5IsLowercaseHex() {
		// The digest's second byte is 0x01 and must print as 01, so the output must be zero-padded
		// lowercase hex of 32 characters.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MainActivity.getMd5("abc"));
	}

	@Test
	public void signingInfoIsLoggedOnlyForASignedPackage() throws Exception {
		MainActivity activity = launch();
		PackageInfo signed = new PackageInfo();
		signed.packageName = "hlw.signed";
		signed.signatures = new Signature[] { new Signature(getClass().getResourceAsStream("/sign.der").readAllBytes()) };
		shadowOf(activity.getPackageManager()).installPackage(signed);

		MainActivity.getSingInfo(activity, activity.getPackageName());
		assertFalse(logs(Constants.TAG).toString().contains("pubKey"));
		MainActivity.getSingInfo(activity, "hlw.signed");
		List<String> logged = logs(Constants.TAG);
		assertTrue(logged.get(logged.size() - 2).startsWith("pubKey = "));
		assertEquals("signNumber = 4660", logged.get(logged.size() - 1));
	}

	@Test
	public void appVersionIsTheManifestsOrDefault() {
		MainActivity activity = launch();
		assertEquals(Constants.GAME_VERSION, MiGooSDK.getInstance().getAppVersion());
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = null;
		// With versionName null in the package manager, getAppVersion falls back to 1.1.0.
		assertEquals("1.1.0", MiGooSDK.getInstance().getAppVersion());
	}

	@Test
	public void providerComesFromImsiElseSimOperator() {
		MainActivity activity = launch();
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		MiGooSDK sdk = MiGooSDK.getInstance();
		assertEquals(1, sdk.getProvidersName());
		telephony.setSimOperator("46001");
		assertEquals(2, sdk.getProvidersName());
		telephony.setSimOperator("46003");
		assertEquals(3, sdk.getProvidersName());
		// A subscriber id overrides the SIM operator: 46001... gives 2 even though the operator is
		// still 46003, and 310260... gives 1.
		telephony.setSubscriberId("460010123456789");
		assertEquals(2, sdk.getProvidersName());
		telephony.setSubscriberId("310260123456789");
		assertEquals(1, sdk.getProvidersName());
	}
}
