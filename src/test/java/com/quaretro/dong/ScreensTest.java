package com.quaretro.dong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

public class ScreensTest extends AppTest {

	@Test
	public void settingSavesThreeSwitchesAndReadsThemBack() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		int[] boxes = { R.id.cb_shortcut, R.id.cb_3g, R.id.cb_soft };
		for (int box : boxes) {
			assertTrue(((CheckBox) setting.findViewById(box)).isChecked());
		}
		// quaretro's fourth box is not Setting's
		assertEquals(View.GONE, setting.findViewById(R.id.cb_url).getVisibility());
		((CheckBox) setting.findViewById(R.id.cb_3g)).setChecked(false);
		((CheckBox) setting.findViewById(R.id.cb_soft)).setChecked(false);
		setting.findViewById(R.id.set_sys_button).performClick();
		assertTrue(setting.isFinishing());
		assertEquals(1, app.ReadSetting("DEF_creat_shortcut", -1));
		assertEquals(0, app.ReadSetting("DEF_hint_3g", -1));
		assertEquals(0, app.ReadSetting("DEF_open_soft", -1));

		setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertTrue(((CheckBox) setting.findViewById(R.id.cb_shortcut)).isChecked());
		assertFalse(((CheckBox) setting.findViewById(R.id.cb_3g)).isChecked());
		((CheckBox) setting.findViewById(R.id.cb_shortcut)).setChecked(false);
		setting.findViewById(R.id.set_sys_cancel).performClick();
		assertEquals(1, app.ReadSetting("DEF_creat_shortcut", -1));
	}

	@Test
	public void webActivityShowsThePageWithBackForwardAndHome() {
		WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent()
				.putExtra("url", "http://wap.life.cityportal.example/bus.aspx").putExtra("title", "公交查询")).setup().get();
		assertEquals("公交查询", ((TextView) page.findViewById(R.id.tv_head)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.WebView01);
		assertEquals("http://wap.life.cityportal.example/bus.aspx", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.findViewById(R.id.progressBar).getVisibility());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://wap.life.cityportal.example/bus2.aspx");
		assertEquals("http://wap.life.cityportal.example/bus2.aspx", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("http://wap.life.cityportal.example/bus.aspx");
		shadowOf(web).pushEntryToHistory("http://wap.life.cityportal.example/bus2.aspx");
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://wap.life.cityportal.example/bus2.aspx");
		assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.goBackButton).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.goForwardButton).getVisibility());
		page.findViewById(R.id.goBackButton).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		page.findViewById(R.id.goHomeButton).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void pushedMessageBecomesANotificationThatOpensIt() throws Exception {
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notes).getNotification(1000) != null);
		Notification note = shadowOf(notes).getNotification(1000);
		assertEquals("停水通知", note.tickerText);
		View shown = note.contentView.apply(app, null);
		assertEquals("明日9时至17时市区部分地区停水", ((TextView) shown.findViewById(R.id.text)).getText().toString());
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(messageActivity.class.getName(), open.getComponent().getClassName());
		String url = "http://wap.cityportal.example/msg.aspx?id=1&user=" + IMSI;
		assertEquals(url, open.getStringExtra("message"));

		// the next poll asks after message 1, then there is none left; no reply is an error too
		assertEquals("ok", service.get().getServerMessage());
		assertEquals("error", service.get().getServerMessage());
		serverDown();
		assertEquals("error", service.get().getServerMessage());
		service.destroy();

		messageActivity page = Robolectric.buildActivity(messageActivity.class, open).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.WebView01)).getLastLoadedUrl());
		assertEquals("掌上信息港", ((TextView) page.findViewById(R.id.tv_head)).getText().toString());
	}

	@Test
	public void aMessageThatCannotBeShownLeavesThePollingOn() throws Exception {
		// the server's next message (3) has an https link, which the app does not show
		app.getSharedPreferences("quaretro", Context.MODE_PRIVATE).edit().putString("DEF_msgid", "2").commit();
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
		Thread poller = ReflectionHelpers.getField(service.get(), "messageThread");
		waitFor(() -> poller.getState() == Thread.State.TIMED_WAITING || !poller.isAlive());
		assertTrue(poller.isAlive());
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notes).getAllNotifications().isEmpty());
		service.destroy();
	}
}
