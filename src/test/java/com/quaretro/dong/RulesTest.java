package com.quaretro.dong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaretro.dong.adapter.HotActAdapter;
import com.quaretro.dong.entity.App_Info;
import com.quaretro.dong.entity.MainIcon;
import com.quaretro.dong.market.MarketActivity;
import com.quaretro.dong.market.httpd;
import com.quaretro.dong.net.getJson;
import com.quaretro.dong.service.func;
import com.quaretro.dong.util.checkNet;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class RulesTest extends AppTest {

	void install(String pack) {
		ComponentName main = new ComponentName(pack, pack + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	GridView homeGrid() throws Exception {
		NewIndex index = Robolectric.buildActivity(NewIndex.class).setup().get();
		GridView grid = (GridView) index.findViewById(R.id.main_gv);
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	@Test
	public void partnerAppsOpenAsPagesWhenSettingSaysSo() throws Exception {
		install("com.sina.weibo");
		GridView grid = homeGrid();
		grid.performItemClick(null, 2, 2);
		assertEquals("com.sina.weibo", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		app.SaveSetting("DEF_open_soft", 0);
		grid.performItemClick(null, 2, 2);
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("新浪微博", page.getStringExtra("title"));
		assertEquals("http://www.weibo.cn/", page.getStringExtra("url"));
	}

	@Test
	public void gridComesFromTheCacheUntilTheServerSaysUpdate() throws Exception {
		app.SaveBool("isUpt", true);
		homeGrid();
		serverDown();
		app.SaveBool("isUpt", false);
		GridView cached = homeGrid();
		assertEquals(6, cached.getAdapter().getCount());
		app.SaveBool("isUpt", true);
		NewIndex index = Robolectric.buildActivity(NewIndex.class).setup().get();
		waitFor(() -> "获取失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((GridView) index.findViewById(R.id.main_gv)).getAdapter());
		// a failed refresh leaves the shown grid working
		ShadowToast.reset();
		((NewIndex) cached.getContext()).findViewById(R.id.btnsetup).performClick();
		waitFor(() -> "获取失败！".equals(ShadowToast.getTextOfLatestToast()));
		cached.performItemClick(null, 0, 0);
		assertNotNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void deviceIdIsTheCleanModelAndTheImsi() {
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "HW:U8/8\\50");
		assertEquals("HWU8850:" + IMSI, checkNet.get_deviceID(app));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(null);
		assertEquals("HWU8850", checkNet.get_deviceID(app));
	}

	@Test
	public void updateDownloadsTheAppOrSaysItIsNewest() throws Exception {
		MainActivity main = new MainActivityTest().start();
		click(dialogSaying("发现新版本"), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
				&& shadowOf(app).peekNextStartedActivity().getData() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())).contains("portal.apk"));

		quaretro portal = Robolectric.buildActivity(quaretro.class).setup().get();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		portal.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals("您使用的已经是最新版本！", dialogMessages().get(dialogMessages().size() - 1));
		serverDown();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
		portal.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals("您使用的已经是最新版本！", dialogMessages().get(dialogMessages().size() - 1));
	}

	@Test
	public void fetchBytesReadsTheBodyOrNothing() throws Exception {
		httpd.getInstance();
		byte[] icon = Files.readAllBytes(new File(System.getProperty("stub.data"), "new.app.appstore.example/icon/1.png").toPath());
		assertArrayEquals(icon, httpd.fetchBytes("http://new.app.appstore.example/icon/1.png"));
		// a missing file holds no pooled connection (20 to a host)
		for (int i = 0; i < 21; i++) {
			assertNull(within(() -> httpd.fetchBytes("http://new.app.appstore.example/icon/none.png")));
		}
	}

	/** The call's result, failing when it takes more than five seconds. */
	static <T> T within(Callable<T> call) throws Exception {
		return Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}).submit(call).get(5, TimeUnit.SECONDS);
	}

	@Test
	public void aSilentServerTimesOut() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			assertEquals("", within(() -> getJson.getUrlContent("http://127.0.0.1:" + silent.getLocalPort() + "/", 500)));
		}
	}

	@Test
	public void hotActAdapterShowsAnEntry() {
		MainIcon act = new MainIcon();
		act.setTitle("最新活动");
		act.setHead("话费充值送好礼");
		act.setImgsrc("http://wap.main.appstore.example/icon/1.png");
		ListView list = new ListView(app);
		HotActAdapter adapter = new HotActAdapter(app, Collections.singletonList(act), list);
		View row = adapter.getView(0, null, list);
		assertEquals("最新活动", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("话费充值送好礼", ((TextView) row.findViewById(R.id.tTitle)).getText().toString());
		assertEquals(R.drawable.noicon, shadowOf(row.findViewById(R.id.acticon).getBackground()).getCreatedFromResId());
		assertEquals(0, new HotActAdapter(app, null, list).getCount());
	}

	@Test
	public void xmlParsersReadTheirElements() {
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).get();
		List<App_Info> apps = market.xml_appList("<r><app_info><is_sel>1</is_sel><id>7</id><app_name>公交</app_name>"
				+ "<appPackage>com.a</appPackage></app_info><app_info><id>8</id></app_info></r>");
		assertEquals(1, apps.size());
		assertEquals(7, apps.get(0).getId().intValue());
		assertTrue(apps.get(0).getsel());
		assertEquals("公交", apps.get(0).getapp_name());
		assertEquals("", apps.get(0).getIcon_Url());
		String classes = "<r><cz_app_classResult><s>生活</s><s>游戏</s></cz_app_classResult></r>";
		assertEquals(Arrays.asList("生活", "游戏"), market.xml_appClass(classes));
		assertEquals("游戏", market.xml_appmore("<r><app_more><id>3</id><app_name>游戏</app_name></app_more>"
				+ "<app_more><id>4</id><app_name>象棋</app_name></app_more></r>").getapp_name());
		assertNull(market.xml_appmore("<r/>").getapp_name());
		assertEquals(Arrays.asList("a", "b"), Robolectric.buildService(MessageService.class).get()
				.xml_push("<r><cz_app_pushResult><m>a</m><m>b</m></cz_app_pushResult></r>"));
		// a DOCTYPE is refused, so no entity is read
		assertTrue(market.xml_appClass("<!DOCTYPE r [<!ENTITY e SYSTEM \"file:///etc/hostname\">]>"
				+ "<r><cz_app_classResult><s>&e;</s></cz_app_classResult></r>").isEmpty());
	}

	@Test
	public void isApkInstallAsksThePackageManager() {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = "com.cityportal.bus";
		shadowOf(app.getPackageManager()).installPackage(info);
		assertTrue(func.is_apk_install(app, "com.cityportal.bus"));
		assertFalse(func.is_apk_install(app, "com.cityportal.none"));
		assertFalse(func.is_apk_install(app, ""));
	}
}
