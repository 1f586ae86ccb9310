/*
 * Shows one category's icon grid, chosen by the "type" extra and loaded in the background.
 * initView creates the single progress dialog that Load reuses, so initView must run before Load.
 * Load fetches with getJson.getMain on a worker thread, and handler, on the main thread, either
 * binds the result to the grid or shows a failure toast. The share button reloads the grid.
 */
package com.quaretro.dong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quaretro.dong.adapter.BaseGridAdapter;
import com.quaretro.dong.entity.MainIcon;
import com.quaretro.dong.net.getJson;
import com.quaretro.dong.util.AlertManager;
import com.quaretro.dong.util.MainItemClick;
import com.quaretro.dong.util.strManager;
import com.quaretro.dong.view.LoadingProgressDialog;

import java.util.List;

public class NewMainCotent extends BaseActivity {
	private LoadingProgressDialog loadingProgressDialog;
	private int getId;// 传递过来的参数

	private final int getMainSuccess = 0;
	private final int getMainFail = 1;

	// 获取主页面集合
	private GridView main_gv;
	private List<MainIcon> mainList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.newmain_conent_layout);
		getId = getIntent().getIntExtra("type", 0);
		this.initView();
		Load();
	}

	@Override
	protected void initView() {
		super.initView();
		// "type" is treated as 1-based: type 3 shows main_title[2]. A missing extra (0) gives
		// index -1 and throws. The same value is the first argument to getMain.
		main_title.setText(strManager.main_title[getId - 1]);
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Load();
			}
		});
		main_gv = (GridView) findViewById(R.id.main_gv);
		// Created once and reused by every Load; each load shows it, and handler dismisses it on
		// both success and failure.
		loadingProgressDialog=new LoadingProgressDialog(this,R.style.CustomProgressDialog);
		main_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				new MainItemClick(NewMainCotent.this).OnItemClick(mainList.get(arg2));
			}
		});
	}

	private void Load() {
		loadingProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread; the handler sets mainList with the adapter once the
				// message is delivered.
				List<MainIcon> list = getJson.getMain(getId, 0, 8, NewMainCotent.this);
				// A null or empty result is reported as failure, so the grid is never bound to an
				// empty list.
				if (list != null && list.size() > 0) {
					Message message = new Message();
					message.what = getMainSuccess;
					message.obj = list;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = getMainFail;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to an AlertManager on the hosting parent activity and reported as not
		// handled; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertManager(NewMainCotent.this.getParent()).finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case getMainSuccess:
				loadingProgressDialog.dismiss();
				// Each successful reload replaces mainList and gives it to a new adapter, so the
				// click listener's positions keep matching the grid.
				mainList = (List<MainIcon>) msg.obj;
				BaseGridAdapter adapter = new BaseGridAdapter(
						NewMainCotent.this, mainList, main_gv);
				main_gv.setAdapter(adapter);
				break;
			case getMainFail:
				loadingProgressDialog.dismiss();
				Toast("获取失败！");
				break;
			default:
				break;
			}
		}
	};
}
