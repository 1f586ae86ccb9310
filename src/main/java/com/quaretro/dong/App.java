/*
 * Stores int, boolean and string settings in the app's default shared preferences, keyed by name,
 * for activities that reach it through getApplication(). Reads return the given default, or false
 * for ReadBool, when a key is absent. Each save uses commit(), which writes synchronously, so the
 * value is stored before the call returns.
 */
package com.quaretro.dong;

import android.app.Application;
import android.preference.PreferenceManager;

public class App extends Application {
	public int ReadSetting(String name, int defval) {
		return PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getInt(name, defval);
	}

	public void SaveSetting(String name, int val) {
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.edit().putInt(name, val).commit();
	}

	public void SaveBool(String key, boolean val) {
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.edit().putBoolean(key, val).commit();
	}

	public boolean ReadBool(String key) {
		return PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean(key, false);
	}

	public void SaveString(String key, String val) {
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.edit().putString(key, val).commit();
	}

	public String ReadString(String name, String defval) {
		return PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString(name, defval);
	}

}
