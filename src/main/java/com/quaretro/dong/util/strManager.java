package com.quaretro.dong.util;

import android.os.Environment;

public class strManager {
	/**
	 * NewMain's tab labels in tab order: NewIndex shows index 0, NewMainCotent of type t shows t - 1.
	 */
	public static final String[] main_title = { "首页", "民生", "资讯", "3G", "新闻" };

	/**
	 * Folder on external storage where getJson keeps the server's replies.
	 */
	public static final String txtCache = Environment
			.getExternalStorageDirectory() + "/quaretro/cache";
}
