/*
 * Lets the user enter a staff number, saves it locally under DEF_MarketUser and submits it through
 * getPhone.putMarketUser, then reports the reply as a toast.
 */
package com.quaretro.dong;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaretro.dong.util.getPhone;

public class MarketUser extends BaseActivity {

	private EditText cb_edit;
	App app;
	private String DEF_MarketUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.marketuser);

		app = (App) getApplication();

		read_sys_var();

		cb_edit = (EditText) findViewById(R.id.editText1);

		// Shows the last saved value, or an empty field on first use.
		cb_edit.setText(DEF_MarketUser);

		Button get_view_button = (Button) findViewById(R.id.set_sys_button);
		get_view_button.setOnClickListener(set_sys_button_listener);

		Button set_sys_cancel = (Button) findViewById(R.id.set_sys_cancel);
		set_sys_cancel.setOnClickListener(set_sys_cancel_listener);

	}

	private View.OnClickListener set_sys_button_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DEF_MarketUser = cb_edit.getText().toString();

			// Saved before the submit, so the local value stays even when the server rejects it.
			app.SaveString("DEF_MarketUser", DEF_MarketUser);

			String msg = getPhone.putMarketUser(MarketUser.this, DEF_MarketUser);

			// The reply picks the toast: ok, dup and mod each have their own text and any other
			// reply shows a retry hint; the screen closes in every case.
			if (msg.equals("ok")) {
				show_progDlg("设置保存成功！");
			} else if (msg.equals("dup")) {
				show_progDlg("此工号已提交过，请不要重复提交！");
			} else if (msg.equals("mod")) {
				show_progDlg("您提交内容的格式不对！");
			} else {
				show_progDlg("设置保存失败，请重试");
			}
 
			finish();
		}
	};

	private View.OnClickListener set_sys_cancel_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void read_sys_var() {
		// 读取已保存的工号
		DEF_MarketUser = app.ReadString("DEF_MarketUser", "");
	}
}
