package com.quaretro.dong.view;

import android.app.Dialog;
import android.content.Context;

import com.quaretro.dong.R;

/**
 * The "loading" dialog of the grid screens; R.style.CustomProgressDialog is its theme.
 */
public class LoadingProgressDialog extends Dialog {

	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.loading);
	}
}
