/*
 * Base activity that holds the shared header widgets and a context that subclasses use to show
 * short toast messages.
 */
package com.quaretro.dong;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class BaseActivity extends Activity {

	protected Button share;
	protected TextView main_title;
	protected Button back;
	protected Button btnbind; 
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the toast helpers still work inside listeners, where this would be the listener
		// object.
		context = this;
	} 

	
	/**
	 * Call only after the subclass's setContentView; before that no header widget can be found.
	 */
	protected void initView() {		 
		share = (Button) findViewById(R.id.btnsetup);
		main_title = (TextView) findViewById(R.id.tv_head);
		back = (Button) findViewById(R.id.btnback);
		btnbind = ( Button ) findViewById(R.id.btnback);

		 
	}


	protected void Toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

 
	 
	/**
	 * Shows the message as a short toast, exactly like Toast.
	 */
	protected void show_progDlg(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
