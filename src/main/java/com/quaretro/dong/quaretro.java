/*
 * Runs the main screen of a city portal app: a three-page swipeable grid of image buttons, each
 * bound to a listener that opens a web page, launches an installed app, or switches to another
 * screen. Most page links go through OpenURL, which adds the subscriber id to own-site URLs,
 * checks connectivity, then either hands the URL to an external viewer or loads it into an
 * in-activity WebView with home, back and forward controls. Four integer preferences, loaded by
 * read_sys_var and saved from the config screen, steer that routing, shortcut creation and the
 * startup network prompt. The footer text is fetched on a background thread and delivered through
 * the handler. Screens are swapped with setContentView, so page_name and mWebView record which one
 * is showing, and load_main must re-find and re-bind the grid buttons each time the grid returns.
 */
package com.quaretro.dong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.gesture.GestureOverlayView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.quaretro.dong.market.MarketActivity;
import com.quaretro.dong.net.MyAutoUpdate;
import com.quaretro.dong.util.checkNet;
import com.quaretro.dong.util.getPhone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

@SuppressLint("NewApi")
public class quaretro extends Activity implements GestureDetector.OnGestureListener {
	/**
	 * Set only while the web view screen is showing; home and back handlers reset it to null, and
	 * onKeyDown treats a non-null value as the sign that the browser screen is active.
	 */
	WebView mWebView;
	ImageButton ct10000, cz_3g, czjxj;
	private Button btnbind, btnsetup;
	ImageView home_1, left_1, right_1;
	TextView cz_foot, cz_foot2, cz_head;
	private final int SPLASH_DISPLAY_LENGHT = 2000;
	/**
	 * isExit stays empty until the user confirms the quit dialog; finish only really closes the
	 * activity once it is non-empty.
	 */
	String isExit = "", R_Page = "", user_phone = "", oneKey_log = "",
			phone_info = "";
	String DEF_ucweb_key = "YOUR_UCWEB_KEY";
	/**
	 * Source of the footer text, read as GB2312 and split on "||" into display text and an
	 * optional link by the handler.
	 */
	String ad_Url = "http://wap.cityportal.example/ad.txt";
	/**
	 * An empty ad_link means a footer tap does nothing and the next load_main fetches the text
	 * again.
	 */
	String ad_txt = "", ad_link = "";
	private String strPackname = "com.quaretro.dong";
	private String update_ver = "";
	private String user_imsi = "";
	/**
	 * Filled once in onCreate from checkNet, separate from user_imsi, which is filled two seconds
	 * later.
	 */
	public static String imsi;
	/**
	 * Index of the displayed flipper child, 0 to 2; kept across load_main so returning to the grid
	 * shows the same page.
	 */
	private int page_int = 0;
	/**
	 * Preference flags, each 0 or 1, loaded by read_sys_var with defaults 0, 1, 1, 1. When
	 * DEF_out_browser is 1, OpenURL sends every link to an external viewer.
	 */
	private int DEF_out_browser = 0;
	private int DEF_creat_shortcut = 1, DEF_open_soft = 1, DEF_hint_3g = 1;
	/**
	 * Holds "main", "view" or "config" depending on the layout last set; onFling and onKeyDown
	 * branch on it.
	 */
	private String page_name = "";
	/**
	 * Message codes for handler; DOWN_ERROR comes from the download thread in DownLoadApp.
	 */
	private final int getad_success = 3, getad_fail = 4,DOWN_ERROR = 9;
	public final int GETNOFAIL = 7, GETNOSUCCESS = 8, LLLSUCCESS = 10,
			LLLFAIL = 11;
	private GestureDetector detector;
	private ViewFlipper flipper;
	ImageButton back_1, cz_soft, cz_carton, cz_adv, cz_flea, cz_job, cz_sms,
			cz_wj, cz_zhong5, cz_web, cz_news, cz_bbs, cz_act, wat, elc, gas,
			cz_ty_game, cz_ty_music, cz_ty_read, cz_ty_space, cz_le,
			cz_park, jrzz, cz_sdy, cz_lll;
	ImageButton cz_share, cz_weather, cz_video, cz_189, cz_hlx, tel,
			czmarket, shebao, czbus, czfilm, quaretro_2;
	ImageButton cz_photo, cz_sina, dot_index, cz_jiwei;
	CheckBox cb_3g, cb_shortcut, cb_url, cb_soft;
	/**
	 * Item ids used by onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	protected static final int MENU_UPDATE = 1;
	protected static final int MENU_Conf = 2;
	protected static final int MENU_ABOUT = 3;
	protected static final int MENU_Quit = 4;
	private ProgressDialog mpDialog;
	/**
	 * Opens the MarketUser screen as a separate activity, so this activity's layout is untouched.
	 */
	private View.OnClickListener btnbind_click = new Button.OnClickListener() {
		public void onClick(View v) {

			startActivity(new Intent(quaretro.this, MarketUser.class));
		}
	};
	private View.OnClickListener btnsetup_click = new Button.OnClickListener() {
		public void onClick(View v) {
			czconfig_click();
		}
	};
	private View.OnClickListener set_sys_cancel_listener = new Button.OnClickListener() {
		public void onClick(View v) {
			load_main();
		}
	};
	/**
	 * Copies the four checkboxes into the flags, persists them, then rebuilds the grid. The cb_url
	 * mapping is inverted: checked means DEF_out_browser 0, so pages stay in the built-in viewer.
	 */
	private View.OnClickListener set_sys_button_listener = new Button.OnClickListener() {
		public void onClick(View v) {
			if (cb_shortcut.isChecked()) {
				DEF_creat_shortcut = 1;
			} else {
				DEF_creat_shortcut = 0;
			}
			if (cb_3g.isChecked()) {
				DEF_hint_3g = 1;
			} else {
				DEF_hint_3g = 0;
			}
			if (cb_soft.isChecked()) {
				DEF_open_soft = 1;
			} else {
				DEF_open_soft = 0;
			}
			if (cb_url.isChecked()) {
				DEF_out_browser = 0;
			} else {
				DEF_out_browser = 1;
			}
			// All preferences share the "quaretro" file, the same one read_sys_var and
			// write_sysvar_* use.
			SharedPreferences Preference = getSharedPreferences("quaretro",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = Preference.edit();
			editor.putInt("DEF_creat_shortcut", DEF_creat_shortcut);
			editor.putInt("DEF_hint_3g", DEF_hint_3g);
			editor.putInt("DEF_open_soft", DEF_open_soft);
			editor.putInt("DEF_out_browser", DEF_out_browser);
			// commit writes synchronously, so the values are on disk before load_main replaces the
			// config layout.
			editor.commit();
			show_progDlg("设置已经保存");
			show_save_ok();
			load_main();
		}
	};

	private View.OnClickListener soft_clk = new View.OnClickListener() {
		public void onClick(View v) {
			// Each grid listener like this one picks a fixed URL plus a header title; OpenURL
			// decides whether the subscriber id is appended and where the page opens.
			String url = "http://wap.soft.cityportal.example/";
			OpenURL(url, 1, "软件下载");
		}
	};
	private View.OnClickListener web_clk = new View.OnClickListener() {
		public void onClick(View v) {
			// Goes through openURL_old, so this page always opens in an external viewer whatever
			// DEF_out_browser says.
			String url = "http://wap.cityportal.example/web.htm";
			openURL_old(url);

		}
	};
	private View.OnClickListener zhong5_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.jsinfo.net/subject/wuxijinyingsai/index.aspx";
			OpenURL(url, 1, "常州新闻视频直播");
		}
	};
	private View.OnClickListener weather_clk = new View.OnClickListener() {
		public void onClick(View v) {
			// user_imsi is filled only by the delayed runnable in onCreate, so a tap in the first
			// two seconds sends an empty value; since the URL then contains "imsi", OpenURL
			// appends nothing more.
			String url = "http://wap.cityportal.example/weather.aspx" + "?imsi="
					+ user_imsi;
			OpenURL(url, 0, "常州天气");
		}
	};
	private View.OnClickListener flea_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.flea.cityportal.example/";
			OpenURL(url, 1, "二手信息");
		}
	};
	private View.OnClickListener job_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.job.cityportal.example/";
			OpenURL(url, 1, "招聘求职");
		}
	};
	private View.OnClickListener video_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://streaming.vnet.mobi/portal/wap/try/";
			OpenURL(url, 1, "精彩视讯");
		}
	};
	private View.OnClickListener share_clk = new View.OnClickListener() {
		public void onClick(View v) {
			// jump_url_apk launches the named package when it is installed and DEF_open_soft is 1,
			// otherwise opens this URL in the web flow.
			String url = "http://203.0.113.157/index.aspx";
			jump_url_apk("tv.powerise.PowerMTV", ".LogoActivity", url, "视频分享");

		}

	};
	private View.OnClickListener cz189_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wapmail.189.cn/";
			OpenURL(url, 1, "189邮箱");
		}
	};
	private View.OnClickListener czadv_clk = new View.OnClickListener() {
		public void onClick(View v) {
			// get_web_phoneInfo is inserted unencoded and itself contains "&imsi=", so the server
			// receives it split into separate parameters, and OpenURL sees "imsi" and appends
			// nothing further.
			String url = "http://wap.life.cityportal.example/advice.aspx" + "?info="
					+ get_web_phoneInfo() + "&imsi=" + user_imsi;
			OpenURL(url, 1, "建议反馈");
		}
	};
	private View.OnClickListener czwj_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.life.cityportal.example/t_index.aspx" + "?imsi="
					+ user_imsi;
			OpenURL(url, 1, "物价信息");
		}
	};
	private View.OnClickListener czbbs_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://www.zhong5.cn/index.php?mobile=yes" + "&imsi="
					+ user_imsi;
			jump_url_apk("com.aoandroid.zhong5", ".SplashActivity", url,
					"龙城茶座");
		}
	};
	private View.OnClickListener cz_hlx_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://m.hualongxiang.com/";
			jump_url_apk("com.glavesoft.hualongxiang.main", ".Start_Activity",
					url, "化龙巷论坛");
		}
	};
	private View.OnClickListener cz_jiwei_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.show.cityportal.example/jw.htm";
			OpenURL(url, 1, "廉政视频");
		}
	};
	private View.OnClickListener cz_sdy_clk = new View.OnClickListener() {
		public void onClick(View v) {
			// openFile launches the package's launcher activity, or offers to download it when the
			// package is not installed.
			openFile("com.bf.CZSanDaYi");
		}
	};
	private View.OnClickListener cz_lll_clk = new View.OnClickListener() {
		public void onClick(View v) {
			// The host here is a bare IP, so is_own_site is false and OpenURL adds no subscriber
			// id; the query carries the user id from getPhone instead.
			String url = "http://203.0.113.150:8039/admin/order.aspx" + "?u="
					+ getPhone.getUserid(quaretro.this);
			OpenURL(url, 0, "领取流量");
		}
	};
	private View.OnClickListener jrzz_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://tuisong.cityportal.example/news.aspx";
			OpenURL(url, 0, "今日之最");
		}
	};
	private View.OnClickListener cz_park_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wenda.cityportal.example/";
			OpenURL(url, 0, "半个专家");
		}
	};
	private View.OnClickListener cz_le_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://203.0.113.150:9133";
			OpenURL(url, 0, "乐游巴士");
		}
	};
	private View.OnClickListener cznews_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.cityportal.example/news_list.aspx" + "?imsi="
					+ user_imsi;
			OpenURL(url, 0, "常州新闻");
		}
	};
	private View.OnClickListener shebao_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.life.cityportal.example/si_index.aspx";
			OpenURL(url, 1, "社保查询");
		}
	};
	private View.OnClickListener czbus_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.life.cityportal.example/bus.aspx";
			OpenURL(url, 1, "公交查询");
		}
	};
	private View.OnClickListener czfilm_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.life.cityportal.example/film.aspx";
			OpenURL(url, 1, "电影信息");
		}
	};
	/**
	 * Passes the model-plus-subscriber string from get_deviceID to the market screen as the
	 * "device_id" extra.
	 */
	private View.OnClickListener czmarket_clk = new View.OnClickListener() {
		public void onClick(View v) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(quaretro.this, MarketActivity.class);
			// 如果需要使用Bundle，则可以使用下面的代码片段. 可以传递一些参数过去。
			Bundle mBundle = new Bundle();
			mBundle.putString("device_id", get_deviceID());
			mainIntent.putExtras(mBundle);
			quaretro.this.startActivity(mainIntent);
		}
	};
	private View.OnClickListener ct10000_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.js.ct10000.com/";
			jump_url_apk("com.ataaw.tianyi", ".view.Launcher", url, "天翼掌厅");
		}
	};
	private View.OnClickListener cz_ty_game_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wapgame.189.cn/";
			jump_url_apk("com.egame", ".app.FlashScreenActivity", url, "爱游戏");
		}
	};
	private View.OnClickListener cz_ty_music_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://3g.118100.cn/";
			jump_url_apk("com.gwsoft.imusic.controller", ".IMusicActivity",
					url, "爱音乐");
		}
	};
	private View.OnClickListener cz_ty_read_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wapread.189.cn/";
			jump_url_apk("com.lectek.android.sfreader", ".ui.SplashActivity",
					url, "天翼阅读");
		}
	};
	private View.OnClickListener cz_ty_space_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://3g.189store.com/";
			jump_url_apk("com.eshore.ezone", ".StartActivity", url, "天翼空间");
		}
	};
	private View.OnClickListener cz_carton_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://dm.189.cn/";
			jump_url_apk("com.erdo.android.FJDXCartoon", ".Activity_Start", url,
					"爱动漫");
		}
	};
	private View.OnClickListener cz_photo_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://photo.189.cn/";
			jump_url_apk("org.jstrd.app", ".Welcome", url, "爱冲印");
		}
	};
	private View.OnClickListener cz_sina_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://www.weibo.cn/";
			jump_url_apk("com.sina.weibo", ".MainTabActivity", url, "新浪微博");
		}
	};
	private View.OnClickListener cz_3g_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://m.hualongxiang.com/forum.php?fid=1948&imsi="
					+ user_imsi;
			OpenURL(url, 1, "安卓论坛");
		}
	};
	private View.OnClickListener cz_sms_clk = new View.OnClickListener() {
		public void onClick(View v) {
			// An "smsto:" URI with no number opens the messaging app's compose screen with the
			// prefilled body and an empty recipient.
			Uri uri = Uri.parse("smsto:");
			String str = "掌上信息港这个软件不错，你不妨试试！http://m.cityportal.example/soft/portal.apk";
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", str);
			startActivity(it);
		}
	};
	private View.OnClickListener home_clk = new View.OnClickListener() {
		public void onClick(View v) {
			// Clearing mWebView before load_main makes onKeyDown stop treating the back key as
			// browser history navigation.
			mWebView = null;
			load_main();
		}
	};
	private View.OnClickListener left1_clk = new View.OnClickListener() {
		public void onClick(View v) {
			// These nav buttons exist only in the view layout, which OpenURL sets up only after
			// assigning mWebView, so mWebView is non-null whenever they can be tapped.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		}
	};
	private View.OnClickListener right1_clk = new View.OnClickListener() {
		public void onClick(View v) {
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
		}
	};
	private View.OnClickListener czfoot_clk = new View.OnClickListener() {
		public void onClick(View v) {
			// The footer opens a page only when the fetched text carried a link after "||".
			if (!ad_link.equalsIgnoreCase("")) {
				OpenURL(ad_link, 0, "热门活动");
			}
		}
	};
	private View.OnClickListener czact_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.cityportal.example/tel_5.aspx" + "?imsi="
					+ user_imsi;
			OpenURL(url, 0, "最新活动");
		}
	};
	private View.OnClickListener wat_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.life.cityportal.example/wat.aspx" + "?imsi="
					+ user_imsi;
			OpenURL(url, 1, "水费查询");
		}
	};
	private View.OnClickListener elc_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.life.cityportal.example/elc.aspx" + "?imsi="
					+ user_imsi;
			OpenURL(url, 1, "电费查询");
		}
	};
	private View.OnClickListener gas_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.life.cityportal.example/gas.aspx" + "?imsi="
					+ user_imsi;
			OpenURL(url, 1, "燃气费查询");
		}
	};
	private View.OnClickListener czjxj_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.life.cityportal.example/czjxj.aspx" + "?imsi="
					+ user_imsi;
			OpenURL(url, 1, "车辆违章查询");
		}
	};
	private View.OnClickListener tel_clk = new View.OnClickListener() {
		public void onClick(View v) {
			String url = "http://wap.life.cityportal.example/net_index.aspx" + "?imsi="
					+ user_imsi;
			OpenURL(url, 0, "手机流量查询");
		}
	};
	private View.OnClickListener quaretro_clk = new View.OnClickListener() {
		public void onClick(View v) {
			// The URL already contains "imsi", so openURL_old will not append it a second time.
			String url = "http://wap.cityportal.example/?imsi=" + user_imsi;
			openURL_old(url);
		}
	};
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; background threads report to it by message code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case getad_success:
				// Splits the fetched text on the literal "||"; for example "Sale||page" gives text
				// "Sale" and link "page", while "Sale" alone gives one element and no link. Extra
				// "||" parts beyond the second are ignored.
				String[] temp = ((String) msg.obj).split("\\|\\|");
				// The one-element case takes the text and clears the link so the footer is not
				// clickable.
				if (temp.length <= 1) {
					ad_txt = temp[0];
					ad_link = "";
					show_top();
					show_foot();
					break;
				}
				ad_txt = temp[0];
				ad_link = temp[1];
				show_top();
				show_foot();
				break;
			// Also sent when the fetch threw or returned empty text, so the footer shows the
			// not-connected notice.
			case getad_fail:
				ad_txt = " 网络未连接！";
				ad_link = "";
				show_top();
				show_foot();
				break;
			case DOWN_ERROR:
				Toast.makeText(quaretro.this, R.string.downLoadFileFailErr,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The spinner dialog is only configured here, not shown.
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("提示");
		mpDialog.setIcon(android.R.drawable.ic_dialog_info);
		mpDialog.setMessage("正在领取流量，请稍候……");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		// Filled before load_main so the static value exists for any other class that reads it.
		imsi = checkNet.getImsi(this);
		// load_main runs before read_sys_var, so the grid is built with field defaults; this is
		// harmless because load_main reads none of the DEF_ flags.
		load_main();
		read_sys_var(); // 初始化读取 全局变量
		// The network prompt only shows when the preference allows it and mobile data is not
		// connected.
		if (DEF_hint_3g == 1) {
			check_mobile();
		}
		// A shortcut is added only when enabled and the launcher lookup finds none; addShortCut
		// then stores 0 so later starts skip this check.
		if (DEF_creat_shortcut == 1) {
			boolean flag1 = hasShortCut(this);
			if (flag1 == false) {
				addShortCut();
			}
		}

		del_old_version(); // 是否删除旧版本
		// Posted to a new main-thread Handler, so these steps run on the UI thread about two
		// seconds after creation, once the first layout is up.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				user_imsi = get_imsi(); // 获取卡信息

				// update_ver must be set before check_FistUp_show, which compares it with the
				// stored version.
				update_ver = GetCurVersion(); // 获取当前版本
				check_FistUp_show(); // 判断是否第一次显示新版本

				// The automatic update check only runs when check_net_state reports a connected
				// mobile network.
				if (check_net_state() == true) {
					MyAutoUpdate myUp = new MyAutoUpdate(quaretro.this);
					myUp.check();
				}

			}
		}, 2000);
		// Starts MessageService on every creation; a running service receives the intent again
		// instead of being created twice.
		Intent intent = new Intent(this, MessageService.class);
		startService(intent);
	}

	/**
	 * Shows the enable-data prompt when mobile data is not connected.
	 */
	private void check_mobile() {
		if (!check_net_state()) {
			ask_open_mobile();
		}

	}

	/**
	 * Looks only at the mobile network type: returns true only if that network exists and is
	 * connected, so a device on Wi-Fi alone gets false.
	 */
	private boolean check_net_state() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobNetInfo != null) {
			if (!mobNetInfo.isConnected()) {
				return false;
			} else {
				return true;
			}

		} else {
			return false;
		}
	}

	/**
	 * The positive button tries to switch mobile data on through setMobileNetEnable; the negative
	 * button just closes the dialog.
	 */
	private void ask_open_mobile() {
		new AlertDialog.Builder(this)
				.setTitle("提醒")
				.setMessage("网络未连接，是否打开网络？")
				.setPositiveButton("立即打开",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								setMobileNetEnable();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Inflates without a parent so the view can be added to the flipper afterwards.
	 */
	private View addView(int layout) {
		View view = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				layout, null);
		return view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Flips pages only on the grid screen, when the horizontal travel exceeds 120 pixels. For
	 * example a swipe from x=300 to x=150 gives 150, so the next page slides in from the right;
	 * from 150 to 300 gives -150 and shows the previous page. ViewFlipper wraps from the last page
	 * to the first and back.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		if (page_name.equalsIgnoreCase("main")) {
			if ((e1.getX() - e2.getX()) > 120) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				flipper.showNext();
				// Records the new index so show_page_index and later load_main calls agree with
				// the visible page.
				page_int = flipper.getDisplayedChild();
				show_page_index();
				result = true;
			} else if ((e1.getX() - e2.getX()) < -120) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
				flipper.showPrevious();
				page_int = flipper.getDisplayedChild();
				show_page_index();
				result = true;
			}
		}
		return result;
	}

	/**
	 * Maps page_int to the indicator image: 0 to dot_1, 1 to dot_2, and any other value to dot_3,
	 * each with a fade-in.
	 */
	public void show_page_index() {
		if (page_int == 0) {
			dot_index.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.fade_in));
			dot_index.setImageDrawable(getResources().getDrawable(
					R.drawable.dot_1));
		} else if (page_int == 1) {
			dot_index.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.fade_in));
			dot_index.setImageDrawable(getResources().getDrawable(
					R.drawable.dot_2));
		} else {
			dot_index.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.fade_in));
			dot_index.setImageDrawable(getResources().getDrawable(
					R.drawable.dot_3));
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
	}

	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
	}

	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
	}

	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
	}

	/**
	 * Feeds every touch to the detector before the children handle it, so a fling that starts over
	 * a grid button still flips the page.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Builds a fresh flipper with the three grid pages each time, restores page_int and creates
	 * the detector that onTouchEvent and dispatchTouchEvent use.
	 */
	public void load_flip() {
		setContentView(R.layout.anim);
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		flipper.addView(addView(R.layout.main));
		flipper.addView(addView(R.layout.page_2));
		flipper.addView(addView(R.layout.page_3));
		flipper.setDisplayedChild(page_int);
		dot_index = (ImageButton) findViewById(R.id.dot_index);
		show_page_index();
	}

	/**
	 * Rebuilds the grid screen from scratch: because other screens replace the whole layout, every
	 * button must be found again and its listener bound again.
	 */
	public void load_main() {
		load_flip();
		page_name = "main";
		this.setTitle("掌上信息港");
		czjxj = (ImageButton) findViewById(R.id.czjxj);
		czjxj.setOnClickListener(czjxj_clk);
		tel = (ImageButton) findViewById(R.id.tel);
		tel.setOnClickListener(tel_clk);
		quaretro_2 = (ImageButton) findViewById(R.id.quaretro);
		quaretro_2.setOnClickListener(quaretro_clk);
		btnsetup = (Button) findViewById(R.id.btnsetup);
		btnsetup.setOnClickListener(btnsetup_click);
		btnbind = (Button) findViewById(R.id.btnback);
		btnbind.setOnClickListener(btnbind_click);
		cz_soft = (ImageButton) findViewById(R.id.cz_soft);
		cz_soft.setOnClickListener(soft_clk);

		cz_web = (ImageButton) findViewById(R.id.cz_web);
		cz_web.setOnClickListener(web_clk);
		cz_zhong5 = (ImageButton) findViewById(R.id.cz_zhong5);
		cz_zhong5.setOnClickListener(zhong5_clk);
		cz_flea = (ImageButton) findViewById(R.id.cz_flea);
		cz_flea.setOnClickListener(flea_clk);
		cz_job = (ImageButton) findViewById(R.id.cz_job);
		cz_job.setOnClickListener(job_clk);
		cz_act = (ImageButton) findViewById(R.id.cz_act);
		cz_act.setOnClickListener(czact_clk);
		cz_adv = (ImageButton) findViewById(R.id.cz_adv);
		cz_adv.setOnClickListener(czadv_clk);
		cz_bbs = (ImageButton) findViewById(R.id.cz_bbs);
		cz_bbs.setOnClickListener(czbbs_clk);
		cz_news = (ImageButton) findViewById(R.id.cz_news);
		cz_news.setOnClickListener(cznews_clk);
		wat = (ImageButton) findViewById(R.id.wat);
		wat.setOnClickListener(wat_clk);
		elc = (ImageButton) findViewById(R.id.elc);
		elc.setOnClickListener(elc_clk);
		gas = (ImageButton) findViewById(R.id.gas);
		gas.setOnClickListener(gas_clk);
		cz_wj = (ImageButton) findViewById(R.id.czwj);
		cz_wj.setOnClickListener(czwj_clk);
		cz_weather = (ImageButton) findViewById(R.id.cz_weather);
		cz_weather.setOnClickListener(weather_clk);
		cz_video = (ImageButton) findViewById(R.id.cz_video);
		cz_video.setOnClickListener(video_clk);

		cz_share = (ImageButton) findViewById(R.id.cz_share);
		cz_share.setOnClickListener(share_clk);
		cz_189 = (ImageButton) findViewById(R.id.cz_189);
		cz_189.setOnClickListener(cz189_clk);

		czmarket = (ImageButton) findViewById(R.id.czmarket);
		czmarket.setOnClickListener(czmarket_clk);
		shebao = (ImageButton) findViewById(R.id.shebao);
		shebao.setOnClickListener(shebao_clk);
		czbus = (ImageButton) findViewById(R.id.czbus);
		czbus.setOnClickListener(czbus_clk);

		ct10000 = (ImageButton) findViewById(R.id.ct10000);
		ct10000.setOnClickListener(ct10000_clk);
		cz_ty_game = (ImageButton) findViewById(R.id.cz_ty_game);
		cz_ty_game.setOnClickListener(cz_ty_game_clk);

		cz_ty_music = (ImageButton) findViewById(R.id.cz_ty_music);
		cz_ty_music.setOnClickListener(cz_ty_music_clk);

		cz_ty_read = (ImageButton) findViewById(R.id.cz_ty_read);
		cz_ty_read.setOnClickListener(cz_ty_read_clk);

		cz_ty_space = (ImageButton) findViewById(R.id.cz_ty_space);
		cz_ty_space.setOnClickListener(cz_ty_space_clk);

		cz_carton = (ImageButton) findViewById(R.id.cz_carton);
		cz_carton.setOnClickListener(cz_carton_clk);
		cz_photo = (ImageButton) findViewById(R.id.cz_photo);
		cz_photo.setOnClickListener(cz_photo_clk);

		cz_sms = (ImageButton) findViewById(R.id.cz_sms);
		cz_sms.setOnClickListener(cz_sms_clk);

		cz_sina = (ImageButton) findViewById(R.id.cz_sina);
		cz_sina.setOnClickListener(cz_sina_clk);
		cz_3g = (ImageButton) findViewById(R.id.cz_3g);
		cz_3g.setOnClickListener(cz_3g_clk);
		cz_hlx = (ImageButton) findViewById(R.id.cz_hlx);
		cz_hlx.setOnClickListener(cz_hlx_clk);
		cz_park = (ImageButton) findViewById(R.id.cz_park);
		cz_park.setOnClickListener(cz_park_clk);

		cz_le = (ImageButton) findViewById(R.id.cz_le);
		cz_le.setOnClickListener(cz_le_clk);

		cz_jiwei = (ImageButton) findViewById(R.id.cz_jiwei);
		cz_jiwei.setOnClickListener(cz_jiwei_clk);

		cz_sdy = (ImageButton) findViewById(R.id.cz_sdy);
		cz_sdy.setOnClickListener(cz_sdy_clk);
		cz_lll = (ImageButton) findViewById(R.id.cz_lll);
		cz_lll.setOnClickListener(cz_lll_clk);
		jrzz = (ImageButton) findViewById(R.id.jrzz);
		jrzz.setOnClickListener(jrzz_clk);

		// Fetches the footer only while no link is known; a failed or link-less fetch leaves
		// ad_link empty, so every return to the grid tries again.
		if (ad_link.equals("")) {
			get_ad_txt();
		}
		// Shows whatever ad_txt holds now; the handler overwrites it when the background fetch
		// finishes.
		show_foot();
		show_top();
	}

	public void show_top() {
		// Only resets oneKey_log; the handler and load_main call it alongside show_foot.
		oneKey_log = "";
	}

	public void show_foot() {
		// Looks the footer up again each time because load_main may have replaced the layout since
		// the last call.
		cz_foot = (TextView) findViewById(R.id.tv_foot);
		cz_foot.setText(ad_txt);
		cz_foot.setOnClickListener(czfoot_clk);
	}

	/**
	 * Runs the connectivity check on the calling thread; only if that passes does it start a
	 * thread for the network read, which reports back to handler as success with the text, or
	 * failure.
	 */
	public void get_ad_txt() {
		MyAutoUpdate myUp = new MyAutoUpdate(this);
		// When the check fails the notice is set directly; load_main's following show_foot call
		// then displays it without going through the handler.
		boolean isWeb = myUp.check_web_ok(true);
		if (!isWeb) {
			ad_txt = " 网络未连接！";
			ad_link = "";
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {

					String ad_temp = Get_Server_txt(ad_Url);
					// An empty body counts as failure, so the success branch always carries
					// non-empty text for the split in handler.
					if (ad_temp != null && ad_temp.length() > 0) {
						Message msg = new Message();
						msg.what = getad_success;
						msg.obj = ad_temp;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = getad_fail;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					Message msg = new Message();
					msg.what = getad_fail;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_UPDATE, 0, "软件升级").setIcon(R.drawable.appupdate);
		menu.add(0, MENU_Conf, 1, "配置").setIcon(R.drawable.config);
		menu.add(0, MENU_ABOUT, 2, "关于").setIcon(R.drawable.about);
		menu.add(0, MENU_Quit, 3, " 退出 ").setIcon(R.drawable.close);
		return true;
	}

	/**
	 * Quit calls the overridden finish, which asks for confirmation before closing.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_UPDATE:
			czup_click();
			break;
		case MENU_ABOUT:
			about();
			break;
		case MENU_Conf:
			czconfig_click();
			break;
		case MENU_Quit:
			finish();
			break;
		}
		return true;
	}

	/**
	 * Chooses where a service opens: with DEF_open_soft 0 always the web page; otherwise the
	 * installed app if check_apk_Exist finds its package, else the web page.
	 */
	public void jump_url_apk(String packageName, String activity_Name,
			String url, String myTitle) {
		boolean apk_exist = check_apk_Exist(this, packageName);
		if (DEF_open_soft == 0) {
			OpenURL(url, 1, myTitle);
		} else {
			if (apk_exist) {
				open_apk(packageName, packageName + activity_Name, url, myTitle);
			} else {
				OpenURL(url, 1, myTitle);
			}
		}
	}

	/**
	 * Resolves launcher activities inside the package and starts the first one. Any exception,
	 * including a missing package or an empty result list, where iterator().next() throws, falls
	 * back to opening the URL.
	 */
	public void open_apk(String pack, String activity_Name, String url,
			String myTitle) {
		try {
			PackageInfo pi;
			pi = this.getPackageManager().getPackageInfo(pack, 0);

			PackageManager pm = this.getPackageManager();
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String packageName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(packageName, className);
				intent.setComponent(cn);
				startActivity(intent);
			}
		} catch (Exception e) {
			OpenURL(url, 1, myTitle);
		}

	}

	/**
	 * Returns false for null or empty names without asking the package manager;
	 * GET_UNINSTALLED_PACKAGES also lets packages uninstalled with their data kept count as
	 * present.
	 */
	public boolean check_apk_Exist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Appends the subscriber id to own-site URLs, checks connectivity, then opens the page
	 * externally or in the built-in viewer according to DEF_out_browser and is_downFile.
	 */
	public void OpenURL(String myUrl, int isJS, String myTitle) {
		// An own-site URL without "imsi" gains "?imsi=<id>" when it has no query and "&imsi=<id>"
		// when it already has one; the "imsi" test is a plain substring match anywhere in the URL.
		if (is_own_site(myUrl) && (!myUrl.contains("imsi")) && (!myUrl.contains("?"))) {
			myUrl = myUrl + "?imsi=" + get_imsi();
		} else {
			if (is_own_site(myUrl) && !myUrl.contains("imsi")) {
				myUrl = myUrl + "&imsi=" + get_imsi();
			}
		}

		MyAutoUpdate myUp1 = new MyAutoUpdate(this);
		// With no connection the prompt is shown and nothing opens.
		boolean isWeb = myUp1.check_web_ok(true); // 判断网络是否连接上

		if (!isWeb) {
			ask_open_mobile();
			return;
		}
		if (DEF_out_browser == 1) {
			openURL_old(myUrl);
		} else {

			// Download-like URLs go to an external viewer even when pages normally stay inside the
			// app.
			if (is_downFile(myUrl)) {
				openURL_old(myUrl);
			} else {
				// Replaces the whole layout; the back and forward buttons stay hidden until
				// onPageFinished knows the history state.
				setContentView(R.layout.view);
				page_name = "view";
				home_1 = (ImageView) findViewById(R.id.goHomeButton);
				home_1.setOnClickListener(home_clk);
				left_1 = (ImageView) findViewById(R.id.goBackButton);
				left_1.setOnClickListener(left1_clk);
				right_1 = (ImageView) findViewById(R.id.goForwardButton);
				right_1.setOnClickListener(right1_clk);
				left_1.setVisibility(View.INVISIBLE);
				right_1.setVisibility(View.INVISIBLE);
				cz_head = (TextView) findViewById(R.id.tv_head);
				cz_head.setText(myTitle);
				cz_head.setVisibility(View.VISIBLE);
				WebView.enablePlatformNotifications();
				mWebView = (WebView) findViewById(R.id.WebView01);

				WebSettings webSettings = mWebView.getSettings();
				webSettings.setSupportZoom(true);
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); // 设置默认缩放级别
				webSettings.setBuiltInZoomControls(true); // support zoom

				mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				webSettings.setJavaScriptEnabled(true); // 设置支持JavaScript脚本
				mWebView.requestFocus();

				final TextView textview = (TextView) findViewById(R.id.progressText);

				textview.setText("网页载入中...");

				// One dialog is shared by the error and auth callbacks; each call resets its
				// title, message and button before showing it.
				final AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();

				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Keeps normal links inside this WebView and passes download-like links to
						// openURL_old; returning true means the WebView does not load the URL
						// itself.
						if (is_downFile(url)) {
							openURL_old(url);
						} else {
							view.loadUrl(url);
						}
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						// Hides the loading indicator and shows each nav arrow only when there is
						// history in that direction; any exception here is swallowed.
						try {
							ProgressBar prsbar = (ProgressBar) findViewById(R.id.progressBar);
							TextView textview = (TextView) findViewById(R.id.progressText);
							prsbar.setVisibility(View.GONE);
							textview.setVisibility(View.GONE);

							if (mWebView.canGoBack()) {
								left_1.setVisibility(View.VISIBLE);
							} else {
								left_1.setVisibility(View.INVISIBLE);
							}
							if (mWebView.canGoForward()) {
								right_1.setVisibility(View.VISIBLE);
							} else {
								right_1.setVisibility(View.INVISIBLE);
							}

						} catch (Exception e) {
						}

					}

					// Shows the WebView's error description in the shared dialog; its button only
					// closes it.
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {

						alertDialog.setTitle("错误");
						alertDialog.setMessage(description);
						alertDialog.setButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										return;
									}
								});
						alertDialog.show();
					}

					// Shows the host followed by the current URL in the shared dialog.
					@Override
					public void onReceivedHttpAuthRequest(WebView view,
							HttpAuthHandler handler, String host, String realm) {
						alertDialog.setTitle("错误");
						alertDialog.setMessage(host + view.getUrl());
						alertDialog.setButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										return;
									}
								});
						alertDialog.show();
					}

				});
				mWebView.loadUrl(myUrl);
			}
		}
	}

	/**
	 * In the browser, back walks the WebView history and, at its start, returns to the grid. On
	 * the config screen back also returns to the grid. On the grid it falls to the default, which
	 * calls finish and so shows the quit confirmation.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mWebView != null)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				mWebView = null;
				load_main();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && page_name != "view"
				&& page_name != "main") {
			load_main();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Two-step close: the first call only shows the dialog; "Yes" sets isExit and calls finish
	 * again, which then clears the cache and really finishes.
	 */
	@Override
	public void finish() {
		if (isExit != "") {
			// Passing the current time as the cutoff makes clearCacheFolder delete every cache
			// entry last modified before now.
			clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
			super.finish();
		} else {
			new AlertDialog.Builder(this)
					.setTitle("确认")
					.setMessage("您是否确认退出？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									isExit = "y";
									finish();
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									isExit = "";
									dialog.cancel();
								}
							}).show();
		}
	}

	private void about() {
		String versionName = "";
		try {
			// Shows the version name and code; if the package lookup fails, the version text stays
			// empty.
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = info.versionName + " Build " + info.versionCode;
		} catch (NameNotFoundException e) {
		}
			new AlertDialog.Builder(this)
			.setTitle("关于")
			.setMessage(
					"版本：" + versionName + "\n开发：示例科技 \n客服：000-00000000"
							+ "  \n邮箱：service@cityportal.example")
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
		
	}

	private void czup_click() {
		MyAutoUpdate myUp1 = new MyAutoUpdate(quaretro.this);
		// Asks MyAutoUpdate to check for a new version and ask the user, as opposed to the
		// automatic check in onCreate.
		myUp1.check_ask();

	}

	/**
	 * Shows the config layout with each checkbox reflecting its flag; cb_url is checked when
	 * DEF_out_browser is 0, mirroring the inverted mapping in set_sys_button_listener.
	 */
	private void czconfig_click() {
		setContentView(R.layout.config);
		page_name = "config";
		cb_shortcut = (CheckBox) findViewById(R.id.cb_shortcut);
		cb_3g = (CheckBox) findViewById(R.id.cb_3g);
		cb_soft = (CheckBox) findViewById(R.id.cb_soft);
		cb_url = (CheckBox) findViewById(R.id.cb_url);
		Button get_view_button = (Button) findViewById(R.id.set_sys_button);
		get_view_button.setOnClickListener(set_sys_button_listener);
		Button set_sys_cancel = (Button) findViewById(R.id.set_sys_cancel);
		set_sys_cancel.setOnClickListener(set_sys_cancel_listener);
		if (DEF_creat_shortcut == 1) {
			cb_shortcut.setChecked(true);
		} else {
			cb_shortcut.setChecked(false);
		}
		if (DEF_hint_3g == 1) {
			cb_3g.setChecked(true);
		} else {
			cb_3g.setChecked(false);
		}
		if (DEF_open_soft == 1) {
			cb_soft.setChecked(true);
		} else {
			cb_soft.setChecked(false);
		}
		if (DEF_out_browser == 0) {
			cb_url.setChecked(true);
		} else {
			cb_url.setChecked(false);
		}

	}

	public final void show_progDlg(String msg) {
		Toast.makeText(quaretro.this, msg, Toast.LENGTH_SHORT).show();
	}

	private void show_save_ok() {

		Toast.makeText(this, "设置已经保存", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Builds the device model with ':', '/' and '\' removed, then ":" plus the subscriber id when
	 * it is not empty; for example model "A:B/C" with id "123" gives "ABC:123". Any exception is
	 * printed and the model built so far is returned.
	 */
	private String get_deviceID() {
		String MODEL = "";
		try {
			MODEL = Build.MODEL;
			TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
			String phoneId = tm.getSubscriberId();
			MODEL = MODEL.replace(":", "");
			MODEL = MODEL.replace("/", "");
			MODEL = MODEL.replace("\\", "");
			if (!phoneId.equals("")) {
				MODEL = MODEL.concat(":" + phoneId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return MODEL;

	}

	private void openURL_old(String myUrl) {
		if (is_own_site(myUrl) && !myUrl.contains("imsi")) {
			// Same subscriber-id rule as OpenURL, choosing "&" or "?" by whether a query is
			// present, before handing the URL to any app that handles ACTION_VIEW.
			myUrl = myUrl + (myUrl.contains("?") ? "&" : "?") + "imsi=" + get_imsi();
		}
		Uri uri = Uri.parse(myUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);

	}

	// 只有本站的网页才带上imsi，其他网站不给
	private boolean is_own_site(String myUrl) {
		// Matches on the host suffix, so any subdomain counts; URLs without a parsable host give
		// false.
		String host = Uri.parse(myUrl).getHost();
		return host != null && host.endsWith("cityportal.example");
	}

	private String get_imsi() {
		TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
		// Read fresh from TelephonyManager on each call rather than from the cached imsi fields.
		String imsi = tm.getSubscriberId();
		return imsi;
	}

	private String get_web_phoneInfo() {
		String info = "";
		TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);

		String MODEL = Build.MODEL;
		String imsi = tm.getSubscriberId();
		// Builds "Phone:<model>&imsi=<id>"; czadv_clk inserts it as-is into a query string.
		info = "Phone:" + MODEL + "&imsi=" + imsi;
		return info;
	}

	/**
	 * Writes two upper-case hex digits per byte, high nibble first; masking makes negative bytes
	 * work, so 0x3F gives "3F" and -1 gives "FF".
	 */
	public static String toHexString(byte[] b) {
		final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}

		return sb.toString();
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns upper-case hex, or ""
	 * when MD5 is not available.
	 */
	public String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();
			return toHexString(messageDigest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Reads the proxy column of the first row of the preferred APN; when it differs from the
	 * expected proxy, offers to open the APN settings. An empty cursor leaves "" and still shows
	 * the dialog, while a null column value shows nothing.
	 */
	public void check_wap() {
		Uri uri = Uri.parse("content://telephony/carriers/preferapn");
		Cursor cr = getContentResolver().query(uri, null, null, null, null);
		String apn_proxy = "";

		if (cr != null) {
			while (cr.moveToNext()) {
				apn_proxy = cr.getString(cr.getColumnIndex("proxy"));
				break;
			}
			cr.close();
		}
		if ((apn_proxy != null) && (!apn_proxy.equals("10.0.0.200"))) {
			new AlertDialog.Builder(this)
					.setTitle("提醒")
					.setMessage("建议使用WAP上网方式，否则您无法使用本软件的一键查询功能!")
					.setPositiveButton("立即修改",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											Settings.ACTION_APN_SETTINGS));
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
		}

	}

	/**
	 * show_date holds the version code the user last acknowledged; on a first install it is "" and
	 * never equals a version code, so the update notes show.
	 */
	private void check_FistUp_show() {
		SharedPreferences Preference = getSharedPreferences("quaretro",
				Context.MODE_PRIVATE);
		String show_date = Preference.getString("show_date", "");
		if (!show_date.equals(update_ver)) {
			show_upInfo();
		}
	}

	/**
	 * Offers to uninstall the separate older package through the system uninstall screen when that
	 * package is present.
	 */
	private void del_old_version() {
		boolean apk_exist = check_apk_Exist(this, "com.quaretro.wap");
		if (apk_exist) {
			new AlertDialog.Builder(this)
					.setTitle("提醒")
					.setIcon(R.drawable.icon1)
					.setMessage("检测到旧版本的掌上信息港软件，建议卸载！")
					.setPositiveButton("卸载",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Uri packageURI = Uri
											.parse("package:com.quaretro.wap");
									Intent uninstallIntent = new Intent(
											Intent.ACTION_DELETE, packageURI);
									startActivity(uninstallIntent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
		}
	}

	/**
	 * Defaults match the field initializers, so a first run behaves the same before and after this
	 * call.
	 */
	private void read_sys_var() {
		SharedPreferences Preference = getSharedPreferences("quaretro",
				Context.MODE_PRIVATE);

		DEF_out_browser = Preference.getInt("DEF_out_browser", 0);
		DEF_creat_shortcut = Preference.getInt("DEF_creat_shortcut", 1);
		DEF_open_soft = Preference.getInt("DEF_open_soft", 1);
		DEF_hint_3g = Preference.getInt("DEF_hint_3g", 1);

	}

	/**
	 * Both writers commit synchronously into the shared "quaretro" preferences file.
	 */
	private void write_sysvar_str(String var_name, String var_str) {

		SharedPreferences Preference = getSharedPreferences("quaretro",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = Preference.edit();
		editor.putString(var_name, var_str);
		editor.commit();

	}

	private void write_sysvar_int(String var_name, int var_int) {

		SharedPreferences Preference = getSharedPreferences("quaretro",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = Preference.edit();
		editor.putInt(var_name, var_int);
		editor.commit();

	}

	private void write_upInfo_show() {

		write_sysvar_str("show_date", update_ver);

	}

	/**
	 * Fetches the version description through MyAutoUpdate on the calling thread; a positive
	 * version number shows its update_desc, otherwise a fixed success message. Only the OK button
	 * records the version, so dismissing the dialog another way shows it again on the next start.
	 */
	private void show_upInfo() {
		MyAutoUpdate myUp = new MyAutoUpdate(this);
		int ver_int = myUp.Get_SoapVersion();

		String hint_str = "";

		if (ver_int > 0) {
			hint_str = myUp.update_desc;

		} else {
			hint_str = "更新成功！";
		}
		new AlertDialog.Builder(this)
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

	/**
	 * Reads the whole response as GB2312 text, joining lines with "\n" and trimming; any exception
	 * leaves the initial "", which callers treat as failure. The connection is disconnected in
	 * finally on both paths.
	 */
	private String Get_Server_txt(String strURL) {

		String R_txt = "";
		HttpURLConnection url_con = null;
		try {
			URL updateURL = new URL(strURL);
			url_con = (HttpURLConnection) updateURL
					.openConnection();
			url_con.setDoInput(true);
			url_con.connect();

			InputStream is = url_con.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"GB2312"));
			StringBuffer sb = new StringBuffer();
			String data = null;
			while ((data = br.readLine()) != null) {
				sb.append(data + "\n");
			}
			br.close();
			R_txt = sb.toString();
			R_txt = R_txt.trim();
			return R_txt;

		} catch (Exception e) {

		} finally {
			if (url_con != null)
				url_con.disconnect();
		}
		return R_txt;

	}

	/**
	 * Deletes only the top-level entries of the cache directory; a subdirectory that still holds
	 * files is not removed.
	 */
	public void clear_cache() {
		File cacheDir = this.getCacheDir();
		File[] files = cacheDir.listFiles();
		for (File f : files) {
			f.delete();
		}
	}

	/**
	 * Recurses before the child's own delete so subdirectories are emptied first, and counts each
	 * successful delete. A folder holding one file and a subfolder with two files gives 4 when all
	 * deletes succeed. The parameter is compared directly with lastModified, so it is a timestamp
	 * in milliseconds, not a day count.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * Returns this package's versionCode as a string, or "" when the lookup fails;
	 * check_FistUp_show compares it with the stored value.
	 */
	private String GetCurVersion() {
		String curVersionStr = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(strPackname, 0);
			curVersionStr = Integer.toString(pi.versionCode);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return curVersionStr;
	}

	/**
	 * Lower-cases and trims the URL, then treats it as a download when it uses the rtsp scheme,
	 * ends in one of the listed file extensions, or contains one of the listed path fragments. For
	 * example ".../Photo.JPG" becomes ".../photo.jpg" and matches.
	 */
	private boolean is_downFile(String url_str) {
		boolean flag = false;
		String s = url_str.trim().toLowerCase();
		String type_str = s.substring(0, 7);
		// 根据服务器文件地址来判断，如果以apk等结尾为下载地址
		if (type_str.equalsIgnoreCase("rtsp://") || s.endsWith(".apk")
				|| s.endsWith(".doc") || s.endsWith(".xls") || s.endsWith(".ppt")
				|| s.endsWith(".pptx") || s.endsWith(".xlsx") || s.endsWith(".docx")
				|| s.endsWith(".rar") || s.endsWith(".zip") || s.endsWith(".cab")
				|| s.endsWith(".txt") || s.endsWith(".jpg") || s.endsWith(".png")
				|| s.endsWith(".gif") || s.endsWith(".bmp")
				|| s.contains("wapmail/downloadattachment.jsp")
				|| s.contains("http://wapgame.189.cn/down/")
				|| s.contains("189.cn/")
				|| s.contains("http://wap.118100.cn/i/fee/")
				|| s.contains("http://3g.118100.cn/v5/action")
				|| s.contains("http://3g.189store.com/download/")
				|| s.contains("youku.com")) {
			// 如果是以上的后缀为下载文件
			flag = true;
		}
		return flag;
	}

	/**
	 * Reads the current mobile-data state by name through reflection and, when it is off, calls
	 * the setter with true; any failure, such as a missing method, is printed and ignored.
	 */
	public final void setMobileNetEnable() {

		Object[] arg = null;

		boolean isMobileDataEnable;
		try {
			isMobileDataEnable = invokeMethod("getMobileDataEnabled", arg);
			if (!isMobileDataEnable) {
				invokeBooleanArgMethod("setMobileDataEnabled", true);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * With a null argument array, looks up and calls the no-argument method; otherwise uses the
	 * array's own class as the single parameter type. The result is cast to Boolean and unboxed.
	 */
	public boolean invokeMethod(String methodName, Object[] arg)
			throws Exception {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		Class ownerClass = mConnectivityManager.getClass();
		Class[] argsClass = null;
		if (arg != null) {
			argsClass = new Class[1];
			argsClass[0] = arg.getClass();
		}

		Method method = ownerClass.getMethod(methodName, argsClass);

		Boolean isOpen = (Boolean) method.invoke(mConnectivityManager, arg);

		return isOpen;
	}

	/**
	 * Looks up the named method with one primitive boolean parameter and calls it with value.
	 */
	public Object invokeBooleanArgMethod(String methodName, boolean value)
			throws Exception {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		Class ownerClass = mConnectivityManager.getClass();
		Class[] argsClass = new Class[1];
		argsClass[0] = boolean.class;

		Method method = ownerClass.getMethod(methodName, argsClass);

		return method.invoke(mConnectivityManager, value);
	}

	/**
	 * Broadcasts the launcher's install-shortcut action with a launch intent for splash, the app
	 * name and icon, and duplicates disallowed. It then stores 0 for DEF_creat_shortcut so the
	 * next start skips creation, although this session's field stays unchanged.
	 */
	public void addShortCut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.AppName));

		shortcut.putExtra("duplicate", false); // 不允许重复创建

		Intent sIntent = new Intent("android.intent.action.MAIN");
		sIntent.addCategory("android.intent.category.LAUNCHER");
		sIntent.setClass(this, splash.class);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, sIntent);
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		sendBroadcast(shortcut);
		write_sysvar_int("DEF_creat_shortcut", 0);
	}

	// 检查是否存在快捷方式
	public static boolean hasShortCut2(Context cx) {
		boolean result = false;
		String title = null;
		try {
			final PackageManager pm = cx.getPackageManager();
			title = pm.getApplicationLabel(
					pm.getApplicationInfo(cx.getPackageName(),
							PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}

		String uriStr;
		if (android.os.Build.VERSION.SDK_INT < 8) {
			uriStr = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		final Uri CONTENT_URI = Uri.parse(uriStr);
		final Cursor c = cx.getContentResolver().query(CONTENT_URI, null,
				"title=?", new String[] { title }, null);
		if (c != null && c.getCount() > 0) {
			result = true;
		}
		return result;
	}

	@SuppressWarnings({ "deprecation", "unused" })
	public static boolean hasShortCut(Context context) {
		System.out.println(getSystemVersion());
		String url;
		if (getSystemVersion() < 8) {
			url = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			url = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Uri.parse(url), null, "title=?",
				new String[] { context.getString(R.string.AppName) }, null);
		boolean result;
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			result = true;
		} else {
			if (cursor != null)
				cursor.close();
			result = false;
		}
		return result;
	}

	private static int getSystemVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * launch_int 2 selects the launcher2 authority and any other value the older one; true when a
	 * favorites row has the app name as its title.
	 */
	public boolean IfaddShortCut(int launch_int) {// 检测是否安装过快捷方式

		boolean isInstallShortcut = false;
		ContentResolver cr = getContentResolver();
		String AUTHORITY = "com.android.launcher.settings";
		if (launch_int == 2)
			AUTHORITY = "com.android.launcher2.settings";
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },
				"title=?", new String[] { getString(R.string.AppName) }, null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}

		return isInstallShortcut;
	}

	/**
	 * Scales against a 320-pixel-wide baseline, so a 480-pixel-wide display gives 1.5.
	 */
	public static float getDensityH(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getWidth() / 320.0F;

	}

	/**
	 * Scales against a 480-pixel-high baseline, so an 800-pixel-high display gives about 1.67.
	 */
	public static float getDensityV(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getHeight() / 480.0F;

	}

	@Override
	protected void onDestroy() {
		// Hides the WebView, if one is showing, before the activity is torn down.
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
		}
		super.onDestroy();
	}

	/**
	 * Launches the first launcher activity of the given package; only a missing package, which
	 * throws NameNotFoundException, leads to the download offer.
	 */
	private void openFile(String pack) {
		try {
			PackageInfo pi;
			pi = this.getPackageManager().getPackageInfo(pack, 0);

			PackageManager pm = this.getPackageManager();
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String packageName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(packageName, className);
				intent.setComponent(cn);
				startActivity(intent);
			}
		} catch (NameNotFoundException e) {
			ShowDownLoadDialog();
		}
	}

	/**
	 * Confirming starts DownLoadApp with the fixed package file; cancelling only dismisses.
	 */
	private void ShowDownLoadDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(R.string.downLoadHint)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								String url = "http://203.0.113.73/androidBack/file/czsandayi.apk";
								DownLoadApp(url);

							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
							}
						}).create();
		alertDialog.show();
	}

	/**
	 * Streams the file on a new thread in 1 KB chunks to czsandayi.apk in the external storage
	 * root, then dismisses the dialog and starts installation. Any failure dismisses the dialog
	 * and posts DOWN_ERROR so the handler shows the error toast on the main thread.
	 */
	private void DownLoadApp(final String url){
		final ProgressDialog pd = new ProgressDialog(this);

		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		pd.setMessage(getString(R.string.DownLoading));

		pd.show();

		new Thread() {

			@Override

			public void run() {

				try {

					File file = new File(Environment.getExternalStorageDirectory(), "czsandayi.apk");
					InputStream is = new URL(url).openStream();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.close();
					is.close();
					pd.dismiss();
					installApk(file);

				} catch (Exception e) {

					pd.dismiss();
					Message msg = new Message();

					msg.what = DOWN_ERROR;

					handler.sendMessage(msg);

				}

			}

		}.start();

	}
	/**
	 * The package-archive MIME type with a file URI lets the system installer take over the
	 * downloaded file.
	 */
	protected void installApk(File file) {
		  Intent intent = new Intent();
		  intent.setAction("android.intent.action.VIEW");
		  intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");

		   startActivity(intent);
		 }
}
