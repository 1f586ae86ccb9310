/*
 * Loads stored 0/1 flags from App into fields, shows three of them as checkboxes, and on confirm
 * writes the checkbox states back under the same keys before closing. Cancel closes without
 * saving.
 */
package com.quaretro.dong;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class Setting extends BaseActivity{
	App app;
	CheckBox cb_shortcut;
	CheckBox cb_3g;
	CheckBox cb_soft;
	
	/**
	 * Each field holds a 0/1 flag. read_sys_var overwrites these initial values in onCreate.
	 */
	private int DEF_out_browser=0;
	private int DEF_creat_shortcut=0;
	private int DEF_open_soft=1;
	private int DEF_hint_3g=1;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);
		
		app = (App) getApplication();
		// Must run before the setChecked block below, which reads these fields.
		read_sys_var();//读出设置信息()
		
		cb_shortcut = (CheckBox)findViewById(R.id.cb_shortcut);
		cb_3g = (CheckBox)findViewById(R.id.cb_3g);
		cb_soft = (CheckBox)findViewById(R.id.cb_soft);
		// The cb_url checkbox is hidden, so only three flags are editable here.
		findViewById(R.id.cb_url).setVisibility(View.GONE);
		
		Button get_view_button = (Button)findViewById(R.id.set_sys_button);
		get_view_button.setOnClickListener(set_sys_button_listener);
		Button set_sys_cancel = (Button)findViewById(R.id.set_sys_cancel);
		set_sys_cancel.setOnClickListener(set_sys_cancel_listener);
		
		
		// A box is checked only when the stored value is exactly 1. Any other value shows
		// unchecked.
		if( DEF_creat_shortcut ==1){
			cb_shortcut.setChecked(true);
		}else{
			cb_shortcut.setChecked(false);
		}
		
		if( DEF_hint_3g ==1){
			cb_3g.setChecked(true);
		}else{
			cb_3g.setChecked(false);
		}
		
		if( DEF_open_soft ==1){
			cb_soft.setChecked(true);
		}else{
			cb_soft.setChecked(false);
		}
		
	}
	private View.OnClickListener set_sys_button_listener = new View.OnClickListener() { 
		public void onClick(View v) {
			// Turns each box into 1 or 0, so the saved value always matches what read_sys_var
			// expects.
			if( cb_shortcut.isChecked() ){
				DEF_creat_shortcut =1;
			}else{
				DEF_creat_shortcut=0;
			}
			if( cb_3g.isChecked() ){
				DEF_hint_3g =1;
			}else{
				DEF_hint_3g=0;
			}
			if( cb_soft.isChecked() ){
				DEF_open_soft =1;
			}else{
				DEF_open_soft=0;
			}
			
			//开始保存设置
			
			app.SaveSetting("DEF_creat_shortcut", DEF_creat_shortcut);
			app.SaveSetting("DEF_hint_3g", DEF_hint_3g);
			app.SaveSetting("DEF_open_soft", DEF_open_soft);
		
			show_progDlg("设置已经保存");
			finish();
		} 
	};
	private View.OnClickListener set_sys_cancel_listener = new View.OnClickListener() { 
		public void onClick(View v) {
			// Leaves without saving, so stored settings stay unchanged.
			finish();
		} 
	};
	
	private void read_sys_var(){
		DEF_out_browser=app.ReadSetting("DEF_out_browser", 0);
		// A missing key reads as 1, so a fresh install shows this box checked, unlike the field's
		// initial 0.
		DEF_creat_shortcut=app.ReadSetting("DEF_creat_shortcut", 1);
		DEF_open_soft=app.ReadSetting("DEF_open_soft", 1);
		DEF_hint_3g=app.ReadSetting("DEF_hint_3g", 1);
	}
}
