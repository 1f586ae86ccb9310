/*
 * Creates the home-screen shortcut from the constructor when quaretro.hasShortCut returns false.
 * It broadcasts the launcher's install action with the app name, the icon and a launcher intent
 * that opens splash.
 */
package com.quaretro.dong.util;

import android.content.Context;
import android.content.Intent;

import com.quaretro.dong.App;
import com.quaretro.dong.R;
import com.quaretro.dong.quaretro;
import com.quaretro.dong.splash;

public class ShortCutManager {

	/**
	 * Adds the launcher shortcut to splash when none exists, and then stores DEF_creat_shortcut = 0
	 * so later starts do not ask again.
	 */
	public ShortCutManager(Context context) {
		if (!hasShortCut(context)) {
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					context.getString(R.string.AppName));
			shortcut.putExtra("duplicate", false); // 不允许重复创建
			Intent sIntent = new Intent(Intent.ACTION_MAIN);
			sIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			sIntent.setClass(context, splash.class);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, sIntent);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context,
							R.drawable.icon));
			// sendBroadcast returns no result, so the setting is saved without knowing whether the
			// launcher added the shortcut.
			context.sendBroadcast(shortcut);
			((App) context.getApplicationContext()).SaveSetting(
					"DEF_creat_shortcut", 0);
		}
	}

	/**
	 * This wrapper lets callers check without constructing the class, since constructing it may
	 * add a shortcut.
	 */
	public static boolean hasShortCut(Context context) {
		return quaretro.hasShortCut(context);
	}
}
