/*
 * onCreate starts two independent things: a delayed start_main on the main handler, and a
 * background thread that saves the flag. The thread is not awaited, so MainActivity can start
 * before the flag is stored.
 */
package com.quaretro.dong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.quaretro.dong.net.getJson;

/**
 * The launcher screen: shows the version for about two seconds, or until skipped, then starts
 * MainActivity. Meanwhile it stores isUpt, which tells getJson to refresh its cached replies.
 */
public class splash extends Activity {
	private final int SPLASH_DISPLAY_LENGHT = 2000;
	private Handler handler = new Handler();
	private Runnable start_main = new Runnable() {
		public void run() {
			startActivity(new Intent(splash.this, MainActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.tv_version)).setText("版本：" + versionName);
		findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Removing the pending post first keeps start_main from running a second time two
				// seconds later.
				handler.removeCallbacks(start_main);
				start_main.run();
			}
		});

		final App app = (App) getApplication();
		new Thread(new Runnable() {
			public void run() {
				app.SaveBool("isUpt", getJson.getUpdateFlag() == 1);
			}
		}).start();
		handler.postDelayed(start_main, SPLASH_DISPLAY_LENGHT);
	}

	@Override
	protected void onDestroy() {
		// This stops a pending start when the screen is left early, so MainActivity does not open
		// after the user has backed out.
		handler.removeCallbacks(start_main);
		super.onDestroy();
	}
}
