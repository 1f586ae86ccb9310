package com.quaretro.dong.util;

import android.content.Context;

import com.quaretro.dong.App;
import com.quaretro.dong.entity.MessInfo;
import com.quaretro.dong.net.getJson;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls of the push server: staff numbers, the poll interval and the push messages.
 */
public class getPhone {
	private static final String push_url = "http://wap.push.service.example/";

	/**
	 * Registers the staff number for this phone; returns the server's reply: "ok", "dup" for a
	 * number already registered, "mod" for one that is not all digits, "" when there is no reply.
	 */
	public static String putMarketUser(Context context, String user) {
		return getJson.getUrlContent(push_url + "market_user.aspx?user="
				+ URLEncoder.encode(user) + "&deviceid="
				+ URLEncoder.encode(checkNet.get_deviceID(context)), 5000)
				.trim();
	}

	/**
	 * Seconds until the next poll, as the push server asks; 10800 (3 hours) without a reply.
	 */
	public static int SendMMS2S(String imsi) {
		try {
			return Integer.parseInt(getJson.getUrlContent(
					push_url + "push_time.aspx?imsi=" + imsi, 5000).trim());
		} catch (NumberFormatException e) {
			return 10800;
		}
	}

	/**
	 * The next message for this IMSI after msgid (state "yes"), or state "no" when there is none;
	 * null without a reply.
	 */
	public static MessInfo getMessage(String imsi, String msgid) {
		try {
			JSONObject obj = new JSONObject(getJson.getUrlContent(push_url
					+ "push.aspx?imsi=" + imsi + "&msgid=" + msgid, 5000).trim());
			MessInfo msg = new MessInfo();
			msg.setState(obj.getString("state"));
			msg.setMsgId(obj.getString("msgid"));
			msg.setTitle(obj.optString("title"));
			msg.setContent(obj.optString("content"));
			msg.setUrl(obj.optString("url"));
			return msg;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The staff number MarketUser saved, "" when none.
	 */
	public static String getUserid(Context context) {
		return ((App) context.getApplicationContext()).ReadString(
				"DEF_MarketUser", "");
	}
}
