/*
 * Tests NewMain, a tab host with five tabs driven by a radio group: the home tab is NewIndex and
 * the other four tabs are NewMainCotent screens, each loading its own grid. start returns after
 * both the update offer and the home grid's adapter have appeared. The tests check tab switching,
 * the cached home grid and what its entries start, the grid failure toast, the options menu and
 * the back key.
 */
package com.quaretro.dong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaretro.dong.market.MarketActivity;
import com.quaretro.dong.util.ReadFile;
import com.quaretro.dong.util.strManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class NewMainTest extends AppTest {

	/** Starts NewMain and waits for its update check and its home grid. */
	NewMain start() throws Exception {
		NewMain main = Robolectric.buildActivity(NewMain.class).setup().get();
		waitFor(() -> dialogSaying("发现新版本") != null);
		waitFor(() -> grid(main.getCurrentActivity()).getAdapter() != null);
		return main;
	}

	static GridView grid(Activity activity) {
		// Each tab activity has its own main_gv grid, so this is looked up in the given tab, not
		// in NewMain.
		return (GridView) activity.findViewById(R.id.main_gv);
	}

	static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_head)).getText().toString();
	}

	@Test
	public void radioButtonsSwitchTheFiveTabs() throws Exception {
		NewMain main = start();
		assertEquals(5, main.getTabWidget().getTabCount());
		assertEquals("首页", title(main.getCurrentActivity()));
		String[] titles = { "民生", "资讯", "3G", "新闻" };
		int[] buttons = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4 };
		// Radio button i selects tab i + 1, because tab 0 is the home page; each tab's grid must
		// load before the loop moves on.
		for (int i = 0; i < 4; i++) {
			((RadioGroup) main.findViewById(R.id.main_tab)).check(buttons[i]);
			assertEquals(i + 1, main.getTabHost().getCurrentTab());
			Activity tab = main.getCurrentActivity();
			assertEquals(NewMainCotent.class, tab.getClass());
			assertEquals(titles[i], title(tab));
			waitFor(() -> grid(tab).getAdapter() != null);
		}
		// 资讯 (type 3) has two entries on the server
		((RadioGroup) main.findViewById(R.id.main_tab)).check(R.id.radio_button2);
		// No wait is needed: this tab's grid already loaded during the loop.
		assertEquals(2, grid(main.getCurrentActivity()).getAdapter().getCount());
		((RadioGroup) main.findViewById(R.id.main_tab)).check(R.id.radio_button0);
		assertEquals(NewIndex.class, main.getCurrentActivity().getClass());
	}

	@Test
	public void homeGridIsCachedAndItsEntriesOpenTheirTargets() throws Exception {
		NewMain main = start();
		NewIndex index = (NewIndex) main.getCurrentActivity();
		GridView grid = grid(index);
		// The home grid has six entries and is also written to the index1 file in the cache
		// folder.
		assertEquals(6, grid.getAdapter().getCount());
		assertTrue(ReadFile.ReadTxtFromSD(new File(strManager.txtCache, "index1").getPath()).contains("公交查询"));

		// Position 0 opens its URL in WebActivity; position 3 opens the market.
		grid.performItemClick(null, 0, 0);
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://wap.life.cityportal.example/bus.aspx", page.getStringExtra("url"));
		grid.performItemClick(null, 3, 3);
		assertEquals(MarketActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the news page opens its links in WebActivity
		WebView news = (WebView) index.findViewById(R.id.webview);
		assertEquals("http://wap.newsportal.example/modules/app_news.htm", shadowOf(news).getLastLoadedUrl());
		// The news page's client hands a clicked link to WebActivity instead of loading it in
		// place.
		shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, "http://wap.cityportal.example/news.aspx?id=1");
		assertEquals("http://wap.cityportal.example/news.aspx?id=1", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void gridFailureShowsAToast() throws Exception {
		app.SaveBool("isUpt", true);
		serverDown();
		// The content screen is built alone with type 2 as its extra, outside the tab host, so
		// only its grid request runs.
		Robolectric.buildActivity(NewMainCotent.class, new Intent().putExtra("type", 2)).setup();
		waitFor(() -> "获取失败！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void menuAndBackKey() throws Exception {
		NewMain main = start();
		main.onOptionsItemSelected(new RoboMenuItem(NewMain.MENU_Conf));
		assertEquals(Setting.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		main.onOptionsItemSelected(new RoboMenuItem(NewMain.MENU_ABOUT));
		assertTrue(dialogMessages().contains("版本：1.0 Build 1\n开发：示例科技 \n客服：000-00000000  \n邮箱：service@cityportal.example"));
		// The count before the update request lets the test find the reply's dialog by its
		// position.
		int shown = dialogMessages().size();
		main.onOptionsItemSelected(new RoboMenuItem(NewMain.MENU_UPDATE));
		// The toast shows at once, while the version check answers later.
		assertEquals("正在检测版本，请稍候……", ShadowToast.getTextOfLatestToast());
		waitFor(() -> dialogMessages().size() == shown + 1);
		assertTrue(dialogMessages().get(shown).startsWith("发现新版本"));

		// Back returns false and does not finish NewMain; only the quit menu's confirmation does.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.isFinishing());
		main.onOptionsItemSelected(new RoboMenuItem(NewMain.MENU_Quit));
		click(dialogSaying("您是否确认退出？"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
