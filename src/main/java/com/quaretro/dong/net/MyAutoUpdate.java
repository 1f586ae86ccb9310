package com.quaretro.dong.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quaretro.dong.R;
import com.quaretro.dong.entity.UpdateInfo;
import com.quaretro.dong.service.DownloadFile;
import com.quaretro.dong.util.AlertManager;
import com.quaretro.dong.util.checkNet;

/**
 * Asks the app server for the newest version and offers to download it.
 */
public class MyAutoUpdate {
	private static final String apk_url = "http://m.cityportal.example/soft/portal.apk";
	private Activity activity;

	/**
	 * The notes of the server's newest version, kept by Get_SoapVersion.
	 */
	public String update_desc = "";

	public MyAutoUpdate(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The server's newest version code, 0 without a reply.
	 */
	public int Get_SoapVersion() {
		UpdateInfo info = getJson.getUptVersion(checkNet.get_deviceID(activity));
		if (info == null) {
			return 0;
		}
		update_desc = info.getUpdate_desc();
		try {
			return Integer.parseInt(info.getVer_int().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * True when the server has a newer version than this app's versionCode.
	 */
	public boolean IsUpdateSofteWare2() {
		int cur_ver = Integer.parseInt(new AlertManager(activity).GetCurVersion());
		return Get_SoapVersion() > cur_ver;
	}

	public void check() {
		if (IsUpdateSofteWare2()) {
			showUpdateDialog();
		}
	}

	/**
	 * As check, and says so when this is already the newest version.
	 */
	public void check_ask() {
		if (IsUpdateSofteWare2()) {
			showUpdateDialog();
		} else {
			show_ask_UpdateDialog();
		}
	}

	/**
	 * Whether a network is connected; the flag is the callers' and changes nothing.
	 */
	public boolean check_web_ok(boolean b) {
		return checkNet.hasInternet(activity);
	}

	public void showUpdateDialog() {
		new AlertDialog.Builder(activity)
				.setTitle("软件升级")
				.setIcon(R.drawable.appupdate)
				.setMessage("发现新版本，是否立即更新？\n" + update_desc)
				.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								new DownloadFile(activity, apk_url, activity
										.getString(R.string.AppName), "0",
										checkNet.get_deviceID(activity));
							}
						}).setNegativeButton("以后再说", null).show();
	}

	public void show_ask_UpdateDialog() {
		new AlertDialog.Builder(activity).setTitle("软件升级")
				.setIcon(R.drawable.appupdate)
				.setMessage("您使用的已经是最新版本！")
				.setPositiveButton("确定", null).show();
	}
}
