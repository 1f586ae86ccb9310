/*
 * Tests quaretro, the portal screen: a ViewFlipper of pages turned by flings, buttons opening
 * pages in its own web view or elsewhere, a footer ad, a settings page and the options menu. start
 * waits for the footer to show the ad text, then moves the main looper on two seconds, after which
 * the update notes and update offer dialogs are up. Portal pages, the settings page and the pages
 * flipper replace one another in the same screen, so tests press back or the home button before
 * clicking the next portal button.
 */
package com.quaretro.dong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quaretro.dong.market.MarketActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuaretroTest extends AppTest {

	/** Starts quaretro, waits for the footer's ad text, then lets its two seconds pass. */
	quaretro start() throws Exception {
		quaretro activity = Robolectric.buildActivity(quaretro.class).setup().get();
		waitFor(() -> text(activity, R.id.tv_foot).equals("话费充值送好礼，点击参加"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return activity;
	}

	static String text(quaretro activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static MotionEvent at(float x) {
		// A move event at the given x and a fixed y of 200 is enough for onFling, which reads
		// positions.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 200, 0);
	}

	static int dot(quaretro activity) {
		// The current page's dot is told apart by the drawable resource it was created from.
		return shadowOf(((ImageButton) activity.findViewById(R.id.dot_index)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void swipesTurnThePagesAndTheirDot() throws Exception {
		quaretro activity = start();
		ViewFlipper pages = (ViewFlipper) activity.findViewById(R.id.ViewFlipper01);
		assertEquals(0, pages.getDisplayedChild());
		assertEquals(R.drawable.dot_1, dot(activity));
		// A fling from x 300 to x 100 moves to the next page and returns true; the dot follows.
		assertTrue(activity.onFling(at(300), at(100), -1000, 0));
		assertEquals(1, pages.getDisplayedChild());
		assertEquals(R.drawable.dot_2, dot(activity));
		activity.onFling(at(300), at(100), -1000, 0);
		assertEquals(R.drawable.dot_3, dot(activity));
		// A fling to the right turns back one page, from the third to the second.
		activity.onFling(at(100), at(300), 1000, 0);
		assertEquals(1, pages.getDisplayedChild());
		// A 50-pixel move is not taken as a swipe, so onFling returns false.
		assertFalse(activity.onFling(at(100), at(150), 1000, 0));
	}

	@Test
	public void portalButtonsOpenTheirPages() throws Exception {
		serverDown();
		quaretro activity = Robolectric.buildActivity(quaretro.class).setup().get();
		// With the server down, the footer shows the no-network text, which starts with a space.
		waitFor(() -> text(activity, R.id.tv_foot).equals(" 网络未连接！"));
		serverBack();
		// Passes the two-second delay so the dialogs it brings are out of the way before clicks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		activity.findViewById(R.id.cz_news).performClick();
		assertEquals("常州新闻", text(activity, R.id.tv_head));
		WebView web = (WebView) activity.findViewById(R.id.WebView01);
		// Pages on the portal's own site get the IMSI added as a query parameter.
		assertEquals("http://wap.cityportal.example/news_list.aspx?imsi=" + IMSI, shadowOf(web).getLastLoadedUrl());
		// Finishing the page load hides the progress text.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.progressText).getVisibility());
		// back to the pages asks for the ad again; its reply reaches the next page opened at once
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.findViewById(R.id.cz_news).performClick();
		// The ad asked for on returning to the pages is shown in the footer of the news page
		// opened meanwhile.
		waitFor(() -> text(activity, R.id.tv_foot).equals("话费充值送好礼，点击参加"));
		assertEquals("常州新闻", text(activity, R.id.tv_head));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.findViewById(R.id.ViewFlipper01) != null);
		assertEquals("话费充值送好礼，点击参加", text(activity, R.id.tv_foot));

		// the footer opens the ad's link
		activity.findViewById(R.id.tv_foot).performClick();
		assertEquals("热门活动", text(activity, R.id.tv_head));
		activity.findViewById(R.id.goHomeButton).performClick();

		// another site gets no imsi
		activity.findViewById(R.id.cz_189).performClick();
		// A page on another site is opened in the browser by a VIEW intent without the IMSI.
		assertEquals("http://wapmail.189.cn/", shadowOf(app).getNextStartedActivity().getDataString());

		// a partner app that is missing opens its page; a plain link opens the phone's browser
		activity.findViewById(R.id.cz_share).performClick();
		assertEquals("视频分享", text(activity, R.id.tv_head));
		activity.findViewById(R.id.goHomeButton).performClick();
		// The cz_web link opens in the phone's browser, with the IMSI added.
		activity.findViewById(R.id.cz_web).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://wap.cityportal.example/web.htm?imsi=" + IMSI, browser.getDataString());

		activity.findViewById(R.id.cz_sms).performClick();
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS button starts SENDTO with a body ending in the portal's download link.
		assertTrue(sms.getStringExtra("sms_body").endsWith("http://m.cityportal.example/soft/portal.apk"));
		activity.findViewById(R.id.czmarket).performClick();
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(MarketActivity.class.getName(), market.getComponent().getClassName());
		// The market gets a device_id extra that ends with ":" and the IMSI.
		assertTrue(market.getStringExtra("device_id").endsWith(":" + IMSI));
		// This button on the portal opens the staff-number form.
		activity.findViewById(R.id.btnback).performClick();
		assertEquals(MarketUser.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsPageSavesAllFourBoxes() throws Exception {
		quaretro activity = start();
		activity.findViewById(R.id.btnsetup).performClick();
		// All four boxes start checked.
		int[] boxes = { R.id.cb_shortcut, R.id.cb_3g, R.id.cb_soft, R.id.cb_url };
		for (int box : boxes) {
			assertTrue(((CheckBox) activity.findViewById(box)).isChecked());
			((CheckBox) activity.findViewById(box)).setChecked(false);
		}
		activity.findViewById(R.id.set_sys_button).performClick();
		SharedPreferences saved = app.getSharedPreferences("quaretro", Context.MODE_PRIVATE);
		assertEquals(0, saved.getInt("DEF_creat_shortcut", -1));
		assertEquals(0, saved.getInt("DEF_hint_3g", -1));
		assertEquals(0, saved.getInt("DEF_open_soft", -1));
		// The browser box is stored inverted: unchecking it saves 1, while the other three save 0.
		assertEquals(1, saved.getInt("DEF_out_browser", -1));
		// back on the portal, pages now open in the phone's browser
		activity.findViewById(R.id.cz_news).performClick();
		// With DEF_out_browser at 1, portal pages open in the browser through ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		// Menu item 2 reopens settings, which show the saved values.
		activity.onOptionsItemSelected(new RoboMenuItem(2));
		assertFalse(((CheckBox) activity.findViewById(R.id.cb_url)).isChecked());
	}

	@Test
	public void menuAboutUpdateAndExitConfirmation() throws Exception {
		quaretro activity = start();
		// after two seconds: the update notes, then the update offer
		assertTrue(dialogMessages().get(0).startsWith("1.修复已知问题"));
		assertTrue(dialogMessages().get(1).startsWith("发现新版本"));
		// Menu item 3 is the about box, item 1 the update check and item 4 the quit confirmation.
		activity.onOptionsItemSelected(new RoboMenuItem(3));
		assertTrue(dialogMessages().get(dialogMessages().size() - 1).startsWith("版本：1.0 Build 1"));
		activity.onOptionsItemSelected(new RoboMenuItem(1));
		assertTrue(dialogMessages().get(dialogMessages().size() - 1).startsWith("发现新版本"));
		activity.onOptionsItemSelected(new RoboMenuItem(4));
		click(dialogSaying("您是否确认退出？"), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onOptionsItemSelected(new RoboMenuItem(4));
		click(dialogSaying("您是否确认退出？"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sdyDownloadReachesTheInstaller() throws Exception {
		quaretro activity = start();
		activity.findViewById(R.id.cz_sdy).performClick();
		// The app is not installed, so a dialog offers to download it, and accepting starts the
		// download.
		click(dialogSaying("您还没有安装此应用"), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "czsandayi.apk");
		// The APK is saved as czsandayi.apk in external storage, and the installer is given that
		// file.
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved bytes contain the file name, which shows that the file was written from the
		// download reply.
		assertTrue(new String(Files.readAllBytes(apk.toPath())).contains("czsandayi.apk"));
	}

	@Test
	public void sdyDownloadFailureSaysSo() throws Exception {
		quaretro activity = start();
		serverDown();
		activity.findViewById(R.id.cz_sdy).performClick();
		click(dialogSaying("您还没有安装此应用"), AlertDialog.BUTTON_POSITIVE);
		// Accepting shows a progress dialog while the download runs.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		waitFor(() -> "下载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed download, the progress dialog is closed and a toast reports the failure.
		assertFalse(progress.isShowing());
	}
}
