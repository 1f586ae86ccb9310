/*
 * Fetches text over HTTP and turns the JSON in it into entity objects for the portal icons, news,
 * app lists, categories, update info and app details. Every fetcher goes through getUrlContent,
 * which returns "" on any failure, so a failed request surfaces as a JSON parse error that is
 * caught and leaves the result null. getMain and getClasList also keep the response in a file
 * under strManager.txtCache and go back to the network only when that file is missing or empty, or
 * when the app's "isUpt" flag is true. All methods block while the connection and read run, and
 * callers must handle null results.
 */
package com.quaretro.dong.net;

import android.app.Activity;

import com.quaretro.dong.App;
import com.quaretro.dong.entity.App_Info;
import com.quaretro.dong.entity.App_More;
import com.quaretro.dong.entity.MainIcon;
import com.quaretro.dong.entity.NewsInfo;
import com.quaretro.dong.entity.UpdateInfo;
import com.quaretro.dong.util.ReadFile;
import com.quaretro.dong.util.strManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class getJson {

	/**
	 * Applies timeOut in milliseconds to both connect and read, then joins the UTF-8 lines.
	 * readLine drops line terminators, so "a\nb" comes back as "ab". Every exception is printed
	 * and "" is returned, so an empty body and a failed request look the same to callers.
	 */
	public static String getUrlContent(String url, int timeOut) {
		String str = "";
		try {
			URL aURL = null;
			try {
				aURL = new URL(url);
			} catch (MalformedURLException e) {

				e.printStackTrace();
			}
			// If the URL was malformed, aURL is still null here, and the NullPointerException is
			// caught by the generic catch below, which yields "".
			URLConnection conn = aURL.openConnection();
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			conn.connect();
			StringBuilder outStr = new StringBuilder();
			// try-with-resources closes the reader and the underlying stream even when a read
			// throws partway through.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"))) {
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					outStr.append(inputLine);
				}
			}
			str = outStr.toString();

		} catch (IOException io) {
			io.printStackTrace();
		}
		// 捕获所有异常.需要输出
		catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * page and pagesize only go into the request URL. The cache file is named by type alone, so
	 * until "isUpt" is set, any page request returns whatever was last stored for that type.
	 */
	public static List<MainIcon> getMain(int type, int page, int pagesize,
			Activity activity) {
		String content = "";
		List<MainIcon> element = null;
		App setting = (App) activity.getApplication();
		File file = new File(strManager.txtCache, "index" + type);
		if (file.exists()) {
			content = ReadFile.ReadTxtFromSD(file.getAbsolutePath());
		}

		// The fetched text is written back even when it is "" after a failure. The next call then
		// finds an empty cache and tries the network again.
		if (content.equals("") || setting.ReadBool("isUpt")) {
			content = getUrlContent(
					"http://wap.main.appstore.example/portal/query.action?type="
							+ type + "&page=" + page + "&top=" + pagesize, 5000)
					.trim();
			ReadFile.writeFileToSD("index" + type, content);
		}
		
		try {
			// An empty string or a non-array body throws here, and element stays null. An empty
			// array also returns null, not an empty list.
			JSONArray obj = new JSONArray(content.trim());
			if (obj != null && obj.length() > 0) {
				element = new ArrayList<MainIcon>();
				// element already exists before the loop. If item 3 lacks a key, getString or
				// getInt throws, and the list returned holds only items 0 to 2.
				for (int i = 0; i < obj.length(); i++) {
					MainIcon ai = new MainIcon();
					ai.setAddtime(obj.getJSONObject(i).getString("addtime"));
					ai.setHead(obj.getJSONObject(i).getString("head"));
					ai.setImgsrc(obj.getJSONObject(i).getString("imgsrc"));
					ai.setSeqid(obj.getJSONObject(i).getInt("seqid"));
					ai.setSign(obj.getJSONObject(i).getInt("sign"));
					ai.setSort(obj.getJSONObject(i).getInt("sort"));
					ai.setStatus(obj.getJSONObject(i).getInt("status"));
					ai.setTitle(obj.getJSONObject(i).getString("title"));
					ai.setType(obj.getJSONObject(i).getInt("type"));
					ai.setUrl(obj.getJSONObject(i).getString("url"));
					element.add(ai);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return element;
	}
	
	/**
	 * Fetched fresh on every call with no cache. It returns null on failure or on an empty array,
	 * as getMain does.
	 */
	public static List<NewsInfo> getNews(Activity activity) {
		List<NewsInfo> element = null;
		try {
			String content = getUrlContent(
					"http://wap.main.appstore.example/portal/queryNews.action", 5000)
					.trim();
			JSONArray obj = new JSONArray(content.trim());
			if (obj != null && obj.length() > 0) {
				element = new ArrayList<NewsInfo>();
				for (int i = 0; i < obj.length(); i++) {
					NewsInfo ai = new NewsInfo();

					ai.setAddtime(obj.getJSONObject(i).getString("addtime"));
					ai.setSeqid(obj.getJSONObject(i).getInt("seqid"));
					ai.setFid(obj.getJSONObject(i).getInt("fid"));
					ai.setTitle(obj.getJSONObject(i).getString("title"));
					ai.setUrl(obj.getJSONObject(i).getString("url"));
					element.add(ai);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return element;
	}

	/**
	 * myDevice_id.replace runs outside the try, so a null device id throws out of this method. The
	 * single-argument URLEncoder.encode uses the platform default charset. Parse errors are
	 * swallowed silently, and a partly filled list is possible, as in getMain.
	 */
	public static List<App_Info> getAppList(String cmd, String key,
			String myDevice_id, Activity activity) {
		List<App_Info> element = null;
		String content = getUrlContent("http://new.app.appstore.example/app_soap.aspx?cmd="
				+ cmd
				+ "&key="
				+ URLEncoder.encode(key)
				+ "&deviceid="
				+ myDevice_id.replace(" ", "") + "&Digest=23", 5000).trim();
		try {
			JSONArray obj = new JSONArray(content.trim());
			if (obj != null && obj.length() > 0) {
				element = new ArrayList<App_Info>();
				for (int i = 0; i < obj.length(); i++) {
					App_Info ai = new App_Info();
					
					// is_sel of 1 maps to true, and any other integer maps to false.
					ai.setsel(obj.getJSONObject(i).getInt("is_sel") == 1 ? true
							: false);
					ai.setId(obj.getJSONObject(i).getInt("id"));
					ai.setapp_name(obj.getJSONObject(i).getString("app_name"));
					ai.setIcon_Url(obj.getJSONObject(i).getString("Icon_Url"));
					ai.setapp_ver(obj.getJSONObject(i).getString("app_ver"));

					ai.setapp_size(obj.getJSONObject(i).getString("app_size"));
					ai.setapp_url(obj.getJSONObject(i).getString("app_url"));
					ai.setapp_Package(obj.getJSONObject(i).getString(
							"appPackage"));
					element.add(ai);
				}
			}
		} catch (Exception e) {
		}
		return element;
	}

	/**
	 * Uses the same file-cache-or-fetch scheme as getMain, under the file name "class". It returns
	 * only each item's typeName string.
	 */
	public static List<?> getClasList(Activity activity) {
		List<String> element = null;
		String content = "";
		App setting = (App) activity.getApplication(); // 获得应用
		try {
			File file = new File(strManager.txtCache, "class");
			if (file.exists()) {
				content = ReadFile.ReadTxtFromSD(file.getAbsolutePath());

			}

			if (content.equals("") || setting.ReadBool("isUpt")) {
				content = getUrlContent(
						"http://new.app.appstore.example/cz_app_class.aspx?deviceid=12&Digest=23",
						5000).trim();
				ReadFile.writeFileToSD("class", content);

			}
			JSONArray obj = new JSONArray(content.trim());
			if (obj != null && obj.length() > 0) {
				element = new ArrayList<String>();

				for (int i = 0; i < obj.length(); i++) {
					element.add(obj.getJSONObject(i).getString("typeName"));
				}
			}
		} catch (Exception e) {
		}
		return element;
	}
	
	/**
	 * Parses a single object rather than an array. ver_int is read as a string. A null argument
	 * throws inside the try and results in null.
	 */
	public static UpdateInfo getUptVersion(String get_phoneInfo){
		UpdateInfo update_info=null;
		String scontent = "";
		try {
			scontent = getUrlContent("http://new.app.appstore.example/cz_app_update.aspx?deviceid="
					+ get_phoneInfo.replace(" ", "") + "&Digest=12", 5000);

			JSONObject obj = new JSONObject(scontent.trim());
			if (obj != null) {
				update_info=new UpdateInfo();
				update_info.setVer_str(obj.getString("ver_str"));
				update_info.setVer_int(obj.getString("ver_int"));
				update_info.setUpdate_desc(obj.getString("update_desc"));
			} 
		} catch (Exception e) {
		}
		return update_info;
	}
	/**
	 * Uses a 2-second timeout. A body of "1" gives 1, while a failed fetch ("") or any non-integer
	 * text makes parseInt throw and leaves 0.
	 */
	public static int getUpdateFlag() {
		int back = 0;
		String scontent = "";
		try {
			scontent = getUrlContent(
					"http://wap.appstore.example/icon/result.txt", 2000);
			back = Integer.parseInt(scontent.trim());
		} catch (Exception e) {
		}
		return back;
	}
	/**
	 * Returns the trimmed body, or "" when the fetch fails.
	 */
	public static String getSplashTxt(){
		String back = "";
		String scontent = "";
		try {
			scontent = getUrlContent(
					"http://wap.appstore.example/icon/splash.txt", 2000);
			back = scontent.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return back;
	}
	/**
	 * Only sends the request and discards the response. A null myDevice_id throws to the caller,
	 * because nothing here catches it.
	 */
	public static void app_downCount(String app_id, String myDevice_id) {

		getUrlContent("http://new.app.appstore.example/cz_app_down.aspx?cmd="
				+ app_id + "&deviceid=" + myDevice_id.replace(" ", "")
				+ "&Digest=12", 5000);

	}

	/**
	 * The text sequence backslash-r-backslash-n, written as four literal characters in the body,
	 * is replaced with a real newline before the JSON is parsed.
	 */
	public static App_More getAppMore(String app_id, String myDevice_id,
			Activity activity) {
		String content = "";
		App_More tmp_appinfo = null;
		try {
			content = getUrlContent(
					"http://new.app.appstore.example/cz_app_info.aspx?cmd=" + app_id
							+ "&deviceid=" + myDevice_id.replace(" ", "") + "&Digest=23", 5000)
					.replace("\\r\\n", "\n").trim();

			JSONObject obj = new JSONObject(content.trim());
			if (obj != null) {
				tmp_appinfo = new App_More();
				tmp_appinfo.setId(obj.getInt("id"));
				tmp_appinfo.setapp_name(obj.getString("app_name"));
				tmp_appinfo.setIcon_Url(obj.getString("Icon_Url"));
				tmp_appinfo.setapp_ver(obj.getString("app_ver"));

				tmp_appinfo.setapp_size(obj.getString("app_size"));
				tmp_appinfo.setapp_url(obj.getString("app_url"));
				tmp_appinfo.setapp_Package(obj.getString("appPackage"));
				tmp_appinfo.setapp_info(obj.getString("appinfo"));

				// Image_Url is optional. optString gives "" when the key is absent, whereas the
				// getString and getInt calls above throw and leave the result null.
				tmp_appinfo.setImage_Url(obj.optString("Image_Url"));
			}
		} catch (Exception e) {
		}
		return tmp_appinfo;
	}
	
}
