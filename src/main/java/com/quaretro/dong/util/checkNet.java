package com.quaretro.dong.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class checkNet {

	/**
	 * True when a network is active and connected, mobile or wifi.
	 */
	public static boolean hasInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The SIM's subscriber id (IMSI), null without a SIM.
	 */
	public static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/**
	 * The phone model without ':', '/' and '\', then ':' and the IMSI when there is a SIM, e.g.
	 * "A:B/C" with IMSI 123 gives "ABC:123".
	 */
	public static String get_deviceID(Context context) {
		String MODEL = Build.MODEL.replace(":", "").replace("/", "")
				.replace("\\", "");
		String phoneId = getImsi(context);
		if (phoneId != null && !phoneId.equals("")) {
			MODEL = MODEL.concat(":" + phoneId);
		}
		return MODEL;
	}
}
