/*
 * Tabbed home screen with five tabs, one for NewIndex and four for NewMainCotent with type extras
 * 2 to 5, switched by a bottom RadioGroup. Startup repeats the shortcut, mobile-data,
 * old-installer, message-service and version-check steps of MainActivity. The options menu adds a
 * manual update check, settings, about and quit. Worker threads run the network checks and report
 * to handler on the main thread with a what code.
 */
package com.quaretro.dong;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.quaretro.dong.net.MyAutoUpdate;
import com.quaretro.dong.util.AlertManager;
import com.quaretro.dong.util.ShortCutManager;
import com.quaretro.dong.util.ToastManager;
import com.quaretro.dong.util.checkNet;

public class NewMain extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	protected static final int MENU_UPDATE = 1;// 升级
	protected static final int MENU_Conf = 2;// 设置
	protected static final int MENU_ABOUT = 3;// 关于
	protected static final int MENU_Quit = 4;// 退出

	public static NewMain instance;

	private final int getUpdateInfoFromServer = 0; // 没更新的，从服务器取新版本消息

	private final int NetUpt = 5; // 网络可用，有更新版本
	private final int NoNetUpt = 6; // 网络可用，无更新版本

	// -------------------------------------------------------
	private String update_ver = "";
	MyAutoUpdate myUp = null;
	/**
	 * Bound to the main thread. what 0 carries the server version as an Integer, while 5 and 6
	 * come from czup_click and close its waiting toast before the matching dialog opens.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case getUpdateInfoFromServer:
				int ver_int = (Integer) msg.obj;
				check_FistUp_show(ver_int);
				break;
			case NetUpt:
				toast.cancelToast();
				myUp.showUpdateDialog();
				break;
			case NoNetUpt:
				toast.cancelToast();
				myUp.show_ask_UpdateDialog();
				break;
			}
		}
	};
	TabHost mTabHost;
	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_main_layout);
		// app and toast must be set before checkNewVersion or a menu click starts a thread that
		// posts to handler.
		app = (App) getApplication();

		toast = new ToastManager(this);

		mTabHost = getTabHost();
		// Tab order fixes the indexes that onCheckedChanged uses: home is 0, and the type 2, 3, 4
		// and 5 tabs are 1 to 4.
		mTabHost.addTab(buildTabSpec("home", R.string.main_home,
				R.drawable.main_home, new Intent(this, NewIndex.class)));
		mTabHost.addTab(buildTabSpec("mingsheng", R.string.main_mingsheng,
				R.drawable.main_mingsheng, new Intent(this, NewMainCotent.class).putExtra("type", 2)));
		mTabHost.addTab(buildTabSpec("zixun", R.string.main_zixun,
				R.drawable.main_zixun, new Intent(this, NewMainCotent.class).putExtra("type", 3)));
		mTabHost.addTab(buildTabSpec("3g", R.string.main_3g,
				R.drawable.main_3g, new Intent(this, NewMainCotent.class).putExtra("type", 4)));
		mTabHost.addTab(buildTabSpec("news", R.string.main_news,
				R.drawable.main_news, new Intent(this, NewMainCotent.class).putExtra("type", 5)));

		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		mainTab.setOnCheckedChangeListener(this);

		// A stored value other than 1 skips the shortcut step; with no stored value the default 1
		// runs it.
		int_ShortCut = app.ReadSetting("DEF_creat_shortcut", 1);
		if (int_ShortCut == 1) {
			new ShortCutManager(this);
			ShortCutManager.hasShortCut(this);
		}

		// 检测并提示3g使用
		int hint_3g = app.ReadSetting("DEF_hint_3g", 1);
		if (hint_3g == 1) {
			boolean ishsgprs = checkNet.hasInternet(this);
			if (!ishsgprs) {
				AlertManager alert_ask_3g = new AlertManager(this);
				alert_ask_3g.ask_open_mobile();
			}
		}
		// ---删除旧版程序安装包
		AlertManager del_old = new AlertManager(this);
		del_old.del_old_version();

		myUp = new MyAutoUpdate(this);

		checkNewVersion();
		// call server to get push
		Intent intent = new Intent(NewMain.this, MessageService.class);
		startService(intent);

	}

	private void checkNewVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int ver_int = myUp.Get_SoapVersion();
				Message message = new Message();
				message.what = getUpdateInfoFromServer;
				message.obj = ver_int;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 读取已提示过的版本后检查更新
	 * 
	 * @param ver_int
	 */
	private void check_FistUp_show(int ver_int) {
		// Release notes keep showing for the installed version until confirmed, because show_date
		// is written only from the dialog's button; myUp.check() runs either way.
		update_ver = new AlertManager(NewMain.this).GetCurVersion();
		String show_date = app.ReadString("show_date", "");
		if (!show_date.equals(update_ver)) {
			show_upInfo(ver_int);
		}
		myUp.check();
	}

	private ToastManager toast;
	App app;
	private int int_ShortCut; // 是否创建java方式的快捷方式

	private void show_upInfo(int ver_int) {
		String hint_str = "";

		// ver_int above 0 shows the server's update_desc, and anything else shows a fixed success
		// text.
		if (ver_int > 0) {
			hint_str = myUp.update_desc;
		} else {
			hint_str = "更新成功！";
		}

		new AlertDialog.Builder(NewMain.this)
				.setTitle("更新说明：")
				.setIcon(R.drawable.icon1)
				.setMessage(hint_str)

				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								write_upInfo_show();
							}
						}).show();
	}

	private void write_upInfo_show() {
		app.SaveString("show_date", update_ver);
	}

	/**
	 * The indicator uses the label string and icon drawable, and the tab content is the given
	 * activity intent.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	private RadioGroup mainTab;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio button n selects tab n; an unknown id leaves the current tab as it is.
		switch (checkedId) {
		case R.id.radio_button0:
			this.mTabHost.setCurrentTab(0);
			break;
		case R.id.radio_button1:
			this.mTabHost.setCurrentTab(1);
			break;
		case R.id.radio_button2:
			this.mTabHost.setCurrentTab(2);
			break;
		case R.id.radio_button3:
			this.mTabHost.setCurrentTab(3);
			break;
		case R.id.radio_button4:
			this.mTabHost.setCurrentTab(4);
			break;
		}
	}

	// 添加菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// The third argument sets the display order: update, settings, about, quit.
		menu.add(0, MENU_UPDATE, 0, "软件升级").setIcon(R.drawable.appupdate);
		menu.add(0, MENU_Conf, 1, "配置").setIcon(R.drawable.config);
		menu.add(0, MENU_ABOUT, 2, "关于").setIcon(R.drawable.about);

		menu.add(0, MENU_Quit, 3, " 退出 ").setIcon(R.drawable.close);

		return true;
	}

	// 单击事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true, marking the selection as handled whatever the superclass
		// returned.
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {

		case MENU_UPDATE:
			czup_click();

			break;

		case MENU_Conf:
			Intent conf_intent = new Intent(NewMain.this, Setting.class);
			startActivity(conf_intent);

			break;
		case MENU_ABOUT:
			AlertManager alert = new AlertManager(NewMain.this);
			alert.about();

			break;
		case MENU_Quit:
			new AlertManager(NewMain.this).finish();
			break;

		}

		return true;
	}

	/**
	 * Shows a waiting toast, then asks the server on a worker thread; true posts NetUpt and false
	 * posts NoNetUpt, and the handler cancels the toast and shows the matching dialog.
	 */
	private void czup_click() {
		toast.showToast("正在检测版本，请稍候……");
		new Thread(new Runnable() {
			@Override
			public void run() {

				boolean isUpt = myUp.IsUpdateSofteWare2();

				if (isUpt == true) {
					Message message = new Message();
					message.what = NetUpt;
					handler.sendMessage(message);
				} else {

					Message message = new Message();
					message.what = NoNetUpt;
					handler.sendMessage(message);
				}
			}

		}).start();
	}

	// 重写手机后退键，屏蔽后退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// For BACK, returning false without calling super keeps the default back handling from
		// running; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
