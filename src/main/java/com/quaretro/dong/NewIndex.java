/*
 * Shows a home screen that pairs an embedded web page with a grid of icons fetched in the
 * background. onCreate reads the "type" extra, wires the views in initView, then calls Load, which
 * runs getJson.getMain on a worker thread and posts the outcome to handler. handler runs on the
 * main thread: it dismisses the progress dialog, then either binds the list to the grid or shows a
 * failure toast. The share button reruns Load, and links tapped inside the page are opened in
 * WebActivity instead of the embedded view.
 */
package com.quaretro.dong;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaretro.dong.adapter.BaseGridAdapter;
import com.quaretro.dong.entity.MainIcon;
import com.quaretro.dong.entity.NewsInfo;
import com.quaretro.dong.net.getJson;
import com.quaretro.dong.service.AsyncImageLoader;
import com.quaretro.dong.util.AlertManager;
import com.quaretro.dong.util.MainItemClick;
import com.quaretro.dong.util.strManager;
import com.quaretro.dong.view.LoadingProgressDialog;

import java.util.List;

public class NewIndex extends BaseActivity {
	private LoadingProgressDialog loadingProgressDialog;
	/**
	 * Used directly as the index into strManager.main_title, so a missing "type" extra (default 0)
	 * selects the first title.
	 */
	private int getId;// 传递过来的参数

	/**
	 * Message codes shared by Load's worker thread and handler; they must differ so the switch in
	 * handleMessage picks the right branch.
	 */
	private final int getMainSuccess = 0;
	private final int getMainFail = 1;

	private WebView webview;
	private TextView more;
	private ListView newsList;
	private List<NewsInfo> newList = null;
	private List<MainIcon> adList = null;

	// 获取主页面集合
	private GridView main_gv;
	/**
	 * Assigned only in handler on success, and the same list is handed to the grid adapter, so
	 * grid positions line up with this list.
	 */
	private List<MainIcon> mainList;

	// 广告
	private ImageView ad1, ad2;
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_index);
		getId = getIntent().getIntExtra("type", 0);
		this.initView();
		Load();
	}

	@Override
	protected void initView() {
		super.initView();
		main_title.setText(strManager.main_title[getId]);
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Load();
			}
		});
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		
		// 页面内的链接交给 WebActivity 打开
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the link itself, so the embedded
				// page stays as it is while the link is passed to WebActivity as the "url" extra.
				index++;
				if(index!=0){
					NewIndex.this.startActivity(new Intent(NewIndex.this,WebActivity.class).putExtra("url", url));
				}
				return true;
			}
		});
		webview.loadUrl("http://wap.newsportal.example/modules/app_news.htm");
		
		main_gv = (GridView) findViewById(R.id.main_gv);
		main_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped grid position, which indexes mainList because the adapter was
				// built from that same list.
				new MainItemClick(NewIndex.this)
						.OnItemClick(mainList.get(arg2));
			}
		});
	}

	/**
	 * Counts links intercepted by the WebViewClient above; nothing else reads or writes it.
	 */
	int index = 0;

	/**
	 * Each call creates and shows a new dialog and starts a new thread; handler dismisses the
	 * dialog stored in this field on both success and failure.
	 */
	private void Load() {
		loadingProgressDialog = new LoadingProgressDialog(this,
				R.style.CustomProgressDialog);
		loadingProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<MainIcon> list = getJson.getMain(1, 1, 8, NewIndex.this);
				// A null or empty result both count as failure, so the grid is never bound to an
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

	private void BindAd() {
		String ad1url = adList.get(0).getImgsrc();
		// The "2" suffix is added both here and in the callback's lookup, so the loaded drawable
		// is applied only while ad1 still carries this exact tag.
		ad1.setTag(ad1url + "2");
		Drawable cacheImage = asyncImageLoader.loadDrawable(NewIndex.this,
				ad1url, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) ad1
								.findViewWithTag(imageUrl + "2");
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// A null return means no image is ready yet, so the nopic placeholder is shown until the
		// callback supplies one.
		if (cacheImage == null) {
			ad1.setImageResource(R.drawable.nopic);
		} else {
			ad1.setImageDrawable(cacheImage);
		}

		// adList needs at least two entries here; get(1) throws on a shorter list.
		String ad2url = adList.get(1).getImgsrc();
		ad2.setTag(ad2url + "2");
		Drawable cacheImage2 = asyncImageLoader.loadDrawable(NewIndex.this,
				ad2url, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) ad2
								.findViewWithTag(imageUrl + "2");
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cacheImage2 == null) {
			ad2.setImageResource(R.drawable.nopic);
		} else {
			ad2.setImageDrawable(cacheImage2);
		}

		// The click listeners read adList when tapped, not when bound, so they use whatever list
		// the field holds at that moment.
		ad1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new MainItemClick(NewIndex.this).OnClickUrl(adList.get(0)
						.getUrl());
			}
		});
		ad2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new MainItemClick(NewIndex.this).OnClickUrl(adList.get(1)
						.getUrl());
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handed to an AlertManager built on the hosting parent activity and is
		// reported as not handled. All other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertManager(NewIndex.this.getParent()).finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A Handler built with no Looper binds to the thread that constructs the activity, the main
	 * thread, so handleMessage may update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case getMainSuccess:
				loadingProgressDialog.dismiss();
				// Only getMainSuccess messages carry obj, which Load sets to the non-empty list.
				mainList = (List<MainIcon>) msg.obj;
				BaseGridAdapter adapter = new BaseGridAdapter(NewIndex.this,
						mainList, main_gv);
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
