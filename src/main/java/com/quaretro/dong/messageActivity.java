package com.quaretro.dong;

/**
 * Shows the page of a pushed message (the "message" extra that MessageService gives).
 */
public class messageActivity extends WebActivity {

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("message");
	}
}
