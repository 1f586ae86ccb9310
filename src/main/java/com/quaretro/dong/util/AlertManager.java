/*
 * Builds dialogs on the held activity and reads its package info. Every cancel or "否" button
 * shares cancel_click, which only closes its dialog. The positive buttons act on the system:
 * turning on mobile data by reflection, starting an uninstall, or finishing the activity.
 * MyAutoUpdate parses GetCurVersion's text as an int to compare it with the server's version.
 */
package com.quaretro.dong.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.quaretro.dong.R;
import com.quaretro.dong.service.func;

/**
 * The dialogs quaretro holds privately, for the newer screens.
 */
public class AlertManager {
	private Activity activity;

	private DialogInterface.OnClickListener cancel_click = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};

	public AlertManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * This app's versionCode as text.
	 */
	public String GetCurVersion() {
		String curVersionStr = "";
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			// The result stays "" when the package lookup fails, so callers get text that is not a
			// number.
			curVersionStr = Integer.toString(pi.versionCode);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return curVersionStr;
	}

	public void ask_open_mobile() {
		new AlertDialog.Builder(activity)
				.setTitle("提醒")
				.setMessage("网络未连接，是否打开网络？")
				.setPositiveButton("立即打开",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								setMobileNetEnable();
							}
						}).setNegativeButton("取消", cancel_click).show();
	}

	/**
	 * Turns mobile data on through the hidden ConnectivityManager methods, where the phone has them.
	 */
	private void setMobileNetEnable() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class<?> ownerClass = mConnectivityManager.getClass();
		// Reflection is used because getMobileDataEnabled and setMobileDataEnabled are not public
		// API; a missing method or a refused call lands in the catch and leaves data unchanged.
		try {
			// Data is turned on only when it is reported off, so an enabled connection is left as
			// it is.
			if (!(Boolean) ownerClass.getMethod("getMobileDataEnabled").invoke(
					mConnectivityManager)) {
				ownerClass.getMethod("setMobileDataEnabled", boolean.class)
						.invoke(mConnectivityManager, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void del_old_version() {
		// The dialog appears only when func.is_apk_install returns true for that package name.
		if (func.is_apk_install(activity, "com.quaretro.wap")) {
			new AlertDialog.Builder(activity)
					.setTitle("提醒")
					.setIcon(R.drawable.icon1)
					.setMessage("检测到旧版本的掌上信息港软件，建议卸载！")
					.setPositiveButton("卸载",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_DELETE with a package: URI asks the system to
									// uninstall that package, and the user confirms there.
									activity.startActivity(new Intent(
											Intent.ACTION_DELETE, Uri
													.parse("package:com.quaretro.wap")));
								}
							}).setNegativeButton("取消", cancel_click).show();
		}
	}

	public void about() {
		String versionName = "";
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			// versionName "2.1" with versionCode 21 reads "2.1 Build 21"; it stays empty when the
			// lookup fails.
			versionName = info.versionName + " Build " + info.versionCode;
		} catch (NameNotFoundException e) {
		}
		new AlertDialog.Builder(activity)
				.setTitle("关于")
				.setMessage(
						"版本：" + versionName + "\n开发：示例科技 \n客服：000-00000000"
								+ "  \n邮箱：service@cityportal.example")
				.setNegativeButton("确定", cancel_click).show();
	}

	public void finish() {
		finish("您是否确认退出？");
	}

	/**
	 * Asks with the given message; "是" finishes the activity.
	 */
	public void finish(String message) {
		new AlertDialog.Builder(activity)
				.setTitle("确认")
				.setMessage(message)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is closed before the activity finishes, so it is not left
						// showing on a finishing activity.
						dialog.cancel();
						activity.finish();
					}
				}).setNegativeButton("否", cancel_click).show();
	}
}
