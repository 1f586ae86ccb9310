/*
 * Covers the app market screen with the stub server: the hot list, class and search filters, the
 * detail page, one-key install, a failed download, a failed load and the MarketUser staff-number
 * form. start builds MarketActivity and returns once the list has an adapter, which is when the
 * first list reply has been shown. The helpers read rows through that adapter as App_Info items,
 * and toast blocks until the latest toast has the given text, because reloads answer after the
 * click has returned. Once a test calls serverDown, later requests fail until serverBack; the
 * tests check the toasts and notifications that result.
 */
package com.quaretro.dong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quaretro.dong.entity.App_Info;
import com.quaretro.dong.market.MarketActivity;
import com.quaretro.dong.net.getJson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MarketTest extends AppTest {

	/** Starts the market and waits for its hot list. */
	MarketActivity start() throws Exception {
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		waitFor(() -> list(market).getAdapter() != null);
		return market;
	}

	static ListView list(MarketActivity market) {
		// The market list; after each reload it gets an adapter with the new list.
		return (ListView) market.findViewById(R.id.lvMarket);
	}

	static String name(MarketActivity market, int position) {
		// Reads the app name from the adapter's data rather than from a row view, so rows need not
		// be laid out.
		return ((App_Info) list(market).getAdapter().getItem(position)).getapp_name();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	void toast(String text) throws Exception {
		// Waits instead of reading at once, because the toast comes with a reply that arrives
		// after the call.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void hotListShowsTheHotApps() throws Exception {
		MarketActivity market = start();
		// The hot list from the server has three apps.
		assertEquals(3, list(market).getAdapter().getCount());
		// Passing no old view makes the adapter inflate a fresh row to read.
		View row = list(market).getAdapter().getView(0, null, list(market));
		assertEquals("公交助手", text(row, R.id.tvappname));
		assertEquals("版本:1.2", text(row, R.id.tvversion));
		assertEquals("大小:1.5M", text(row, R.id.tvsize));
		// the server preselects it for the one-key install
		assertEquals("一键安装(1)", text(market.getWindow().getDecorView(), R.id.btninstall));
	}

	@Test
	public void classesAndSearchReplaceTheList() throws Exception {
		MarketActivity market = start();
		((RadioButton) market.findViewById(R.id.rdsort)).setChecked(true);
		// Checking the sort button opens the class list as the newest alert dialog.
		AlertDialog classes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, classes.getListView().getAdapter().getCount());
		assertEquals("游戏", classes.getListView().getAdapter().getItem(1));
		// Picking the second class reloads the list, and a toast reports two apps.
		shadowOf(classes).clickOnItem(1);
		toast("共有 2 个软件！");
		assertEquals("连连看", name(market, 0));
		assertEquals("象棋", name(market, 1));

		((RadioButton) market.findViewById(R.id.rdsearch)).setChecked(true);
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		// An empty search is rejected with a toast and no request.
		click(search, AlertDialog.BUTTON_POSITIVE);
		assertEquals("请输入要搜索的内容！", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.actNames)).setText("阅读");
		click(search, AlertDialog.BUTTON_POSITIVE);
		toast("共有 1 个软件！");
		assertEquals("天翼阅读", name(market, 0));

		((RadioButton) market.findViewById(R.id.rdpopular)).setChecked(true);
		// Going back to the popular list reloads all three apps.
		toast("共有 3 个软件！");
	}

	@Test
	public void detailsShowIconFoldedTextSmsAndInstall() throws Exception {
		MarketActivity market = start();
		// The flipper's child 0 is the list and child 1 is the detail page.
		ViewFlipper pages = (ViewFlipper) market.findViewById(R.id.vfmarket);
		// A click on position 0 opens the details of the first hot app.
		list(market).performItemClick(null, 0, 0);
		waitFor(() -> pages.getDisplayedChild() == 1);
		View info = pages.getChildAt(1);
		assertEquals("公交助手", text(info, R.id.tviappname));
		String folded = text(info, R.id.tvappmsg);
		// The folded description is 32 characters: 29 of text plus "...".
		assertEquals(32, folded.length());
		assertTrue(folded.endsWith("..."));
		Button more = (Button) info.findViewById(R.id.btnmore);
		// The first click unfolds the full text and relabels the button; the second click restores
		// exactly the folded string.
		more.performClick();
		assertEquals("收起全文", more.getText().toString());
		assertEquals("实时查询市区公交线路、站点和车辆到站时间，支持换乘方案和附近站点查询。", text(info, R.id.tvappmsg));
		more.performClick();
		assertEquals(folded, text(info, R.id.tvappmsg));
		// the icon arrives from the server
		ImageView icon = (ImageView) info.findViewById(R.id.ivicons);
		// The placeholder nopic is also a BitmapDrawable, so the check also needs a source other
		// than that placeholder.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.nopic);

		// one screenshot in the gallery
		assertEquals("http://new.app.appstore.example/pic/1.png",
				((Gallery) info.findViewById(R.id.migallery)).getAdapter().getItem(0));

		// The share button starts an SMS whose body joins the bracketed app name with its download
		// URL.
		info.findViewById(R.id.btnmsend).performClick();
		assertEquals("【公交助手】这个软件不错，你试试看！http://new.app.appstore.example/down/1.apk",
				shadowOf(app).getNextStartedActivity().getStringExtra("sms_body"));
		// Install downloads the APK on another thread, then starts the package installer, hence
		// the wait.
		info.findViewById(R.id.btniinstall).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/1.apk"));

		// On the detail page, back is consumed and shows the list; a second back finishes the
		// screen.
		assertTrue(market.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, pages.getDisplayedChild());
		assertFalse(market.isFinishing());
		market.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(market.isFinishing());
	}

	@Test
	public void oneKeyInstallDownloadsTheSelectedApps() throws Exception {
		MarketActivity market = start();
		Button install = (Button) market.findViewById(R.id.btninstall);
		((App_Info) list(market).getAdapter().getItem(0)).setsel(false);
		((App_Info) list(market).getAdapter().getItem(1)).setsel(true);
		// Only items whose sel flag is set are downloaded, so after swapping the flags only 2.apk
		// reaches the installer.
		install.performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("/2.apk"));
		// the app server counted that download (this asking is its second)
		assertEquals("2", getJson.getUrlContent("http://new.app.appstore.example/cz_app_down.aspx?cmd=2", 5000));

		((App_Info) list(market).getAdapter().getItem(1)).setsel(false);
		// With no item selected, a toast replaces the download.
		install.performClick();
		assertEquals("还未选中要安装的应用！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedDownloadIsNotified() throws Exception {
		MarketActivity market = start();
		// Taken down after loading, so the list is there but the download fails.
		serverDown();
		market.findViewById(R.id.btninstall).performClick();
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download's notification id is the hash of its URL, so the test can compute the same
		// id.
		int id = "http://new.app.appstore.example/down/1.apk".hashCode();
		waitFor(() -> {
			// The notification's RemoteViews are applied to inflate real views whose text can be
			// read.
			View note = shadowOf(notes).getNotification(id).contentView.apply(app, null);
			return text(note, R.id.notificationPercent).equals("下载失败，请重试！");
		});
		// a one-key download has no name: the notification names the file
		assertEquals("1.apk", text(shadowOf(notes).getNotification(id).contentView.apply(app, null), R.id.notificationTitle));
		// A failed download starts no installer.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void failedLoadSaysSo() throws Exception {
		serverDown();
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		// With the server down from the start, the first load ends in the failure toast.
		toast("获取数据失败，请重试或检测网络！");
		// with no classes the sort button says so again; the list comes with the next load
		ShadowToast.reset();
		((RadioButton) market.findViewById(R.id.rdsort)).setChecked(true);
		// Read at once: with no classes loaded, the sort button repeats the failure toast right
		// away.
		assertEquals("获取数据失败，请重试或检测网络！", ShadowToast.getTextOfLatestToast());
		serverBack();
		((RadioButton) market.findViewById(R.id.rdpopular)).setChecked(true);
		// After serverBack, choosing the popular list loads the three apps again.
		toast("共有 3 个软件！");
		assertEquals("公交助手", name(market, 0));
	}

	@Test
	public void staffNumberReplies() throws Exception {
		// The same number twice gives a saved reply, then a duplicate reply; a number with a
		// letter gets the format reply.
		String[][] cases = { { "80017", "设置保存成功！" }, { "80017", "此工号已提交过，请不要重复提交！" },
				{ "8a01", "您提交内容的格式不对！" } };
		for (String[] each : cases) {
			MarketUser user = Robolectric.buildActivity(MarketUser.class).setup().get();
			((EditText) user.findViewById(R.id.editText1)).setText(each[0]);
			user.findViewById(R.id.set_sys_button).performClick();
			assertEquals(each[1], ShadowToast.getTextOfLatestToast());
			// Every reply, success or refusal, closes the form.
			assertTrue(user.isFinishing());
		}
		MarketUser user = Robolectric.buildActivity(MarketUser.class).setup().get();
		// A new form shows the last number submitted, even the one refused for its format.
		assertEquals("8a01", text(user.getWindow().getDecorView(), R.id.editText1));
		serverDown();
		user.findViewById(R.id.set_sys_button).performClick();
		assertEquals("设置保存失败，请重试", ShadowToast.getTextOfLatestToast());
		// A failed save leaves the stored number in place.
		assertNotEquals("", app.ReadString("DEF_MarketUser", ""));
	}
}
