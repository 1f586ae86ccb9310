/*
 * Hosts the Cordova web view that runs the app and sets up a main-thread handler that the
 * JavaScript bridge uses to call functions in the page. Startup also runs the shortcut and
 * mobile-data prompts, removes old installers, starts MessageService and begins a version check.
 * That check's worker thread reports to handler, which shows release notes once per installed
 * version and then lets MyAutoUpdate check.
 */
package com.quaretro.dong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quaretro.dong.net.MyAutoUpdate;
import com.quaretro.dong.util.AlertManager;
import com.quaretro.dong.util.ShortCutManager;
import com.quaretro.dong.util.ToastManager;
import com.quaretro.dong.util.checkNet;
import com.quaretro.dong.wechat.Util;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CordovaActivity;

import java.util.Locale;

public class MainActivity extends CordovaActivity {

	private IWXAPI api;
	App app;
	ToastManager toast;

	private final int getUpdateInfoFromServer = 0; // 没更新的，从服务器取新版本消息

	private final int NetUpt = 5; // 网络可用，有更新版本
	private final int NoNetUpt = 6; // 网络可用，无更新版本

	// -------------------------------------------------------
	private String update_ver = "";
	MyAutoUpdate myUp = null;
	/**
	 * Built with the activity, so it runs on the main thread; toast and myUp are set in onCreate
	 * before any thread posts here.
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
	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init() sets up appView, which the user-agent code below reads, so it must come first.
		super.init();

		WebSettings settings = ((WebView) appView.getView()).getSettings();
		String userAgent = settings.getUserAgentString();

		String curVer = new AlertManager(MainActivity.this).GetCurVersion();

		// The web view's existing agent gains a space, an app tag, a slash and the installed
		// version.
		userAgent = userAgent + " YueLifeAndroid" + "/" + curVer;
		settings.setUserAgentString(userAgent);

		app = (App) getApplication();
		toast = new ToastManager(this);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

		api.isWXAppInstalled();

		api.registerApp("YOUR_WECHAT_APP_ID");

		// A message with what 1 and a String[] calls the page function named by element 0 and
		// passes the remaining elements as one array; for example {"show","a"} loads
		// javascript:show(['a',]) and {"show"} loads javascript:show([]).
		Util.webviewHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (null != msg.obj) {
						String[] js = (String[]) msg.obj;
						String args = "[";
						for (int i = 1; i < js.length; i++) {
							args += (jsString(js[i]) + ",");
						}
						args += "]";
						Log.d("calljs", args);
						MainActivity.this.appView.loadUrl("javascript:"
								+ js[0] + "(" + args + ")");
					}
					break;
				}
			}

		};

		int int_ShortCut = app.ReadSetting("DEF_creat_shortcut", 1);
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
		Intent message_intent = new Intent(MainActivity.this,
				MessageService.class);
		startService(message_intent);

		// Load your application

		loadUrl(launchUrl);
	}

	
	/**
	 * Makes a single-quoted JavaScript literal: quotes, backslash, %, #, angle brackets, control
	 * characters, DEL, U+2028 and U+2029 become four-hex-digit unicode escapes, and every other
	 * character is copied. For example the apostrophe in a'b is replaced by a backslash, a u and
	 * 0027, and null becomes 'null' through String.valueOf.
	 */
	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 2);
		sb.append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '#'
					|| c == '<' || c == '>' || c < 0x20 || c == 0x7f
					|| c == 0x2028 || c == 0x2029) {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	@Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
		
		// Any load failure replaces the page with the bundled error page.
		Log.e("webview", "fail load " +failingUrl);
		loadUrl("file:///android_asset/www/error.html");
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
		// show_date is written only when the dialog is confirmed, so the notes come back on each
		// launch until then; myUp.check() runs either way.
		update_ver = new AlertManager(MainActivity.this).GetCurVersion();
		String show_date = app.ReadString("show_date", "");
		if (!show_date.equals(update_ver)) {
			show_upInfo(ver_int);
		}
		myUp.check();
	}

	private void show_upInfo(int ver_int) {
		String hint_str = "";

		// A positive server version shows myUp.update_desc; zero or less shows a fixed success
		// text.
		if (ver_int > 0) {
			hint_str = myUp.update_desc;
		} else {
			hint_str = "更新成功！";
		}

		new AlertDialog.Builder(MainActivity.this)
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

	// 重写手机后退键
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so AlertManager.finish decides what the back key
		// does.
		AlertManager alert=new AlertManager(MainActivity.this);
		alert.finish();
	}
}
