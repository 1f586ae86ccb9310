/*
 * Drives MainActivity on the Robolectric device through its start-up dialogs, back key, load error
 * and the Cordova plugins NativeCall and WechatCmd, checking the intents, broadcasts, settings and
 * dialogs that result. start builds the activity and returns only once the update-offer dialog is
 * present, so each test begins after the version check has answered. exec reaches a plugin the way
 * page script does: it first gets the bridge number through the chrome client's prompt handler,
 * then calls the exposed _cordovaNative interface with it. Started intents and ShadowDialog's
 * shown list build up within a test, so some tests reset ShadowDialog between steps.
 */
package com.quaretro.dong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.quaretro.dong.market.MarketActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExposedJsApi;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {

	/**
	 * CordovaActivity keeps its web view in the private appView field, so it is read by
	 * reflection; the cast to WebView assumes Cordova's engine view is a plain WebView.
	 */
	static WebView webView(MainActivity activity) throws Exception {
		Field appView = CordovaActivity.class.getDeclaredField("appView");
		appView.setAccessible(true);
		return (WebView) ((CordovaWebView) appView.get(activity)).getView();
	}

	/** Starts MainActivity and waits for its update check (the server offers version 2). */
	MainActivity start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> dialogSaying("发现新版本") != null);
		return activity;
	}

	/** Runs a plugin action through Cordova's JS bridge; returns the encoded results. */
	static String exec(MainActivity activity, String service, String action, String args) throws Exception {
		WebView web = webView(activity);
		// The listener does nothing: only the string the bridge writes into the result is read
		// afterwards.
		JsPromptResult prompt = new JsPromptResult(result -> {
		});
		// A "gap_init:0" prompt makes Cordova's bridge put its current number into the prompt
		// result; that number must be passed as exec's first argument below.
		shadowOf(web).getWebChromeClient().onJsPrompt(web, "https://localhost/index.html", "", "gap_init:0", prompt);
		ExposedJsApi bridge = (ExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative");
		// The reply is Cordova's encoded message queue for callback id "cb": "S01 cb s…" is an OK
		// status with a string, "n" marks a number, "F07" an invalid action and "F09" an error.
		// String.valueOf turns a null reply into "null".
		return String.valueOf(bridge.exec(Integer.parseInt(prompt.getStringResult()), service, action, "cb", args));
	}

	@Test
	public void startLoadsThePageAndChecksTheVersion() throws Exception {
		MainActivity activity = start();
		WebView web = webView(activity);
		assertTrue(web.getSettings().getUserAgentString().endsWith(" YueLifeAndroid/1"));
		assertEquals("https://localhost/index.html", shadowOf(web).getLastLoadedUrl());
		// Starting MainActivity also starts MessageService.
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The first broadcast is the launcher shortcut request, and its target is the splash
		// screen.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(splash.class.getName(), ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		// The setting defaults to 1 here, so reading 0 proves MainActivity wrote it after sending
		// the shortcut.
		assertEquals(0, app.ReadSetting("DEF_creat_shortcut", 1));
		// update notes first, then the update offer; no network or old-version prompt
		assertEquals(2, dialogMessages().size());
		assertEquals("1.修复已知问题\n2.新增应用市场分类", dialogMessages().get(0));
	}

	@Test
	public void updateNotesShowOncePerVersion() throws Exception {
		start();
		click(dialogSaying("1.修复"), AlertDialog.BUTTON_POSITIVE);
		// Accepting the notes stores "1" under show_date; the second start then shows no notes
		// dialog.
		assertEquals("1", app.ReadString("show_date", ""));
		// Clears the shown dialogs so the second start's lookup sees only its own dialogs.
		ShadowDialog.reset();
		start();
		assertNull(dialogSaying("1.修复"));
		// the shortcut was made on the first start only
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void promptsForNetworkAndOldVersion() throws Exception {
		// No active network makes MainActivity offer to open the network settings.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PackageInfo old = new PackageInfo();
		// Any installed package with this name counts as the old version and triggers the
		// uninstall prompt.
		old.packageName = "com.quaretro.wap";
		shadowOf(app.getPackageManager()).installPackage(old);
		start();
		assertTrue(dialogMessages().contains("网络未连接，是否打开网络？"));
		click(dialogSaying("检测到旧版本"), AlertDialog.BUTTON_POSITIVE);
		// The positive button starts an ACTION_DELETE intent aimed at the old package.
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.quaretro.wap", uninstall.getDataString());
	}

	@Test
	public void backAsksBeforeClosing() throws Exception {
		MainActivity activity = start();
		activity.onBackPressed();
		click(dialogSaying("您是否确认退出？"), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		// Without this reset the second lookup could find the first, already dismissed
		// confirmation.
		ShadowDialog.reset();
		activity.onBackPressed();
		click(dialogSaying("您是否确认退出？"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadErrorShowsTheErrorPage() throws Exception {
		MainActivity activity = start();
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; MainActivity answers by loading the bundled error
		// page.
		activity.onReceivedError(-2, "net::ERR_NAME_NOT_RESOLVED", "https://localhost/index.html");
		waitFor(() -> "file:///android_asset/www/error.html".equals(shadowOf(webView(activity)).getLastLoadedUrl()));
	}

	@Test
	public void nativeCallAnswersThroughTheBridge() throws Exception {
		MainActivity activity = start();
		assertTrue(exec(activity, "NativeCall", "PackageName", "[]").endsWith("S01 cb scom.quaretro.dong"));
		assertTrue(exec(activity, "NativeCall", "GetImsi", "[]").endsWith("S01 cb s" + IMSI));
		// An unknown action yields status 7, Cordova's invalid-action result.
		assertTrue(exec(activity, "NativeCall", "nothing", "[]").endsWith("F07 cb sInvalid action"));

		// refresh is carried out as a javascript: URL that steps back in history.
		exec(activity, "NativeCall", "refresh", "[]");
		assertEquals("javascript:history.back();", shadowOf(webView(activity)).getLastLoadedUrl());
		exec(activity, "NativeCall", "clearHistory", "[]");
		assertTrue(shadowOf(webView(activity)).wasClearHistoryCalled());
		exec(activity, "NativeCall", "checkNetwork", "[]");
		// With the network up, checkNetwork shows no dialog; after the network is removed, it
		// offers to quit.
		assertNull(dialogSaying("网络未打开"));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		exec(activity, "NativeCall", "checkNetwork", "[]");
		assertTrue(dialogMessages().contains("网络未打开,是否退出应用!"));
		// exit opens the same quit confirmation that the back key uses.
		exec(activity, "NativeCall", "exit", "[]");
		click(dialogSaying("您是否确认退出？"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nativeCallOpensPagesAppsAndTheMarket() throws Exception {
		MainActivity activity = start();
		// Arguments are a JSON array: Link takes the second item as the title and the third as the
		// URL; the first is empty here.
		exec(activity, "NativeCall", "Link", "['', '公交查询', 'http://wap.life.cityportal.example/bus.aspx']");
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("公交查询", page.getStringExtra("title"));
		assertEquals("http://wap.life.cityportal.example/bus.aspx", page.getStringExtra("url"));

		// App: the app is missing, so its page opens instead
		exec(activity, "NativeCall", "App", "['com.sina.weibo', 'http://www.weibo.cn/']");
		assertEquals("http://www.weibo.cn/", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

		// 114dj: the app is there, so it starts with its argument
		ComponentName dj = new ComponentName("com.dj114.android", "com.dj114.android.Main");
		// The launch lookup for a package only resolves to an activity that has a MAIN/LAUNCHER
		// filter, so both the activity and the filter are registered.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(dj);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(dj, launcher);
		// The third argument is passed to the started app as the "arg" extra.
		exec(activity, "NativeCall", "114dj", "['com.dj114.android', 'http://wap.life.cityportal.example/114dj.aspx', 'portal']");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(dj, started.getComponent());
		assertEquals("portal", started.getStringExtra("arg"));

		exec(activity, "NativeCall", "Market", "[]");
		assertEquals(MarketActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wechatCmdAnswersAsAPhoneWithoutWechat() throws Exception {
		MainActivity activity = start();
		// Auth ends in an error result "fail", and CheckVersion answers with the number -1.
		assertTrue(exec(activity, "WechatCmd", "Auth", "['snsapi_userinfo', 'portal', 'onWechatAuth']").endsWith("F09 cb sfail"));
		assertTrue(exec(activity, "WechatCmd", "CheckVersion", "[]").endsWith("S01 cb n-1"));
		// A timeline share is refused with a message before any request is sent.
		assertTrue(exec(activity, "WechatCmd", "Share", "['timeline', 'http://wap.cityportal.example/', 't', 'd']")
				.endsWith("F09 cb s微信版本不支持此功能!"));
		for (String scene : new String[] { "friend", "favorite" }) {
			// The log is cleared on each pass so the last "webpage" entry comes from this scene;
			// friend and favorite shares do send a request but still end in "fail".
			ShadowLog.clear();
			assertTrue(exec(activity, "WechatCmd", "Share", "['" + scene + "', 'http://wap.cityportal.example/', 't', 'd']").endsWith("F09 cb sfail"));
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("webpage");
			assertEquals(" sendReq", logs.get(logs.size() - 1).msg);
		}
	}
}
