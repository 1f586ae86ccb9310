package com.quaretro.dong.util;

import android.app.Activity;
import android.content.Intent;

import com.quaretro.dong.App;
import com.quaretro.dong.WebActivity;
import com.quaretro.dong.entity.MainIcon;
import com.quaretro.dong.market.MarketActivity;

/**
 * What a tap on a portal entry opens, by its sign.
 */
public class MainItemClick {
	private Activity activity;

	public MainItemClick(Activity activity) {
		this.activity = activity;
	}

	/**
	 * sign 1 opens url in WebActivity; 2 starts the app whose package is head, 5 starts it with
	 * arg, both open url when the app is missing or Setting's DEF_open_soft is 0; 4 opens the
	 * market.
	 */
	public void OnItemClick(MainIcon icon) {
		switch (icon.getSign()) {
		case 1:
			OpenURL(icon.getUrl(), icon.getTitle());
			break;
		case 2:
		case 5:
			int DEF_open_soft = ((App) activity.getApplication()).ReadSetting(
					"DEF_open_soft", 1);
			Intent intent = activity.getPackageManager()
					.getLaunchIntentForPackage(icon.getHead());
			if (DEF_open_soft == 0 || intent == null) {
				OpenURL(icon.getUrl(), icon.getTitle());
			} else {
				if (icon.getSign() == 5) {
					intent.putExtra("arg", icon.getArg());
				}
				activity.startActivity(intent);
			}
			break;
		case 4:
			activity.startActivity(new Intent(activity, MarketActivity.class));
			break;
		}
	}

	public void OnClickUrl(String url) {
		OpenURL(url, null);
	}

	private void OpenURL(String url, String title) {
		activity.startActivity(new Intent(activity, WebActivity.class)
				.putExtra("url", url).putExtra("title", title));
	}
}
