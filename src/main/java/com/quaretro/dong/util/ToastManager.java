package com.quaretro.dong.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Keeps the toast it shows, so a later result can take it away.
 */
public class ToastManager {
	private Context context;
	private Toast toast;

	public ToastManager(Context context) {
		this.context = context;
	}

	public void showToast(String text) {
		cancelToast();
		toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
	}

	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
