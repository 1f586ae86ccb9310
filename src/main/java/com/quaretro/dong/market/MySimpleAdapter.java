/*
 * Drives the market ListView of App_Info rows, each showing name, version, size, icon and either
 * an install checkbox or an installed label. Checking a box goes through a checkClick listener,
 * which writes the item's sel flag and calls show_btn. show_btn clears sel for installed packages,
 * counts the rest and writes that count into the install button's text. get_url_list then gathers
 * download URLs for the selected, uninstalled apps. more_list swaps in a new page and may append a
 * "more" sentinel row with id -101, which getView draws as a bare label.
 */
package com.quaretro.dong.market;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaretro.dong.R;
import com.quaretro.dong.entity.App_Info;
import com.quaretro.dong.entity.view_list;
import com.quaretro.dong.service.AsyncImageLoader;
import com.quaretro.dong.service.func;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MySimpleAdapter extends BaseAdapter {
	
	/**
	 * Last flag passed to more_list; only 0 lets it add the sentinel row.
	 */
	private int flag = 0;
	private AsyncImageLoader asyncImageLoader;
	private ListView lvMarket;

	private LayoutInflater layout_app = null;
	private Context context_app;
	private List<App_Info> list_app;
	private Button btn_install;

	public MySimpleAdapter(Context mcontext, List<App_Info> list_app,ListView lvMarket,Button btn_install) {
		super();
		this.context_app = mcontext;
		this.btn_install = btn_install;
		this.lvMarket=lvMarket;
		this.layout_app = LayoutInflater.from(this.context_app);
		this.list_app = list_app;
		asyncImageLoader = new AsyncImageLoader();
	}
	public final void set_list(List<App_Info> out_list){
		this.list_app = out_list;
	}
	
	public final List<String> get_url_list() {

		List<String> list_url= new ArrayList<String>(); 
		for (App_Info app_info : list_app) {
			// Installed state is checked again here rather than trusting sel, so an app installed
			// after it was ticked is skipped.
			if((func.is_apk_install(context_app, app_info.getapp_Package())==false)&&app_info.getsel()){
				list_url.add(app_info.getapp_url());
			}
		}
		return list_url;

	}

	/*********** 显示连接列表、更多 ***************/
	public final void more_list(List<App_Info> out_list, int flag) {

		this.flag = flag;
		// The sentinel is added only for a full page. With 40 items, 40 % 20 == 0, so a 41st
		// "more" row is added; with 35 or 0 items nothing is added. The row is added to the
		// caller's own list.
		if((flag == 0)&&(out_list != null) && (out_list.size() >= 20) && (out_list.size() % 20 == 0)){
			App_Info tmpapp = new App_Info();
			tmpapp.setapp_name("       更多...");
			tmpapp.setId(-101);
			out_list.add(tmpapp);
		}
		this.list_app = out_list;
		this.notifyDataSetChanged();
	}
	/*********** 显示按钮 ***************/
	public final void show_btn() {

		int num=0;
		for (App_Info app_info : list_app) {
			// Installed apps are unticked first so they never count; for example, three ticked
			// apps with one installed gives 一键安装(2).
			if(func.is_apk_install(context_app, app_info.getapp_Package())==true){
				app_info.setsel(false);
			}
			if(app_info.getsel()){
				num +=1;
			}
		}
		btn_install.setText("一键安装(" + num + ")");
		// Redraws so the rows reflect any sel flags cleared above.
		this.notifyDataSetChanged();
	}
	
	private CompoundButton.OnCheckedChangeListener checkClick = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			show_btn();
		}
	};
	
	//APP数量
	@Override
	public final int getCount() {
		return this.list_app != null ? this.list_app.size() : 0;
	}
	@Override
	public final Object getItem(int position) {
		return this.list_app != null ? this.list_app.get(position) : null;
	}
	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		view_list holder;
		if (convertView == null) {
			convertView = layout_app.inflate(R.layout.market_item, null);
			holder = new view_list(this);
			holder.tvappname = (TextView) convertView.findViewById(R.id.tvappname);
			holder.tvversion = (TextView) convertView.findViewById(R.id.tvversion);
			holder.tvsize = (TextView) convertView.findViewById(R.id.tvsize);
			holder.ivappicon = (ImageView) convertView.findViewById(R.id.ivappicon);
			holder.tvisok = (TextView) convertView.findViewById(R.id.tvisok);
			holder.cbox = (CheckBox) convertView.findViewById(R.id.cbox);
			convertView.setTag(holder);
		} else {
			holder = (view_list) convertView.getTag();
		}
		
		App_Info myApp = this.list_app.get(position);
		
		// The listener is set before setChecked below, so a change fired while binding a recycled
		// row updates this row's App_Info, not the one the view showed before.
		holder.cbox.setOnCheckedChangeListener(new checkClick (this,myApp));
		holder.tvappname.setText(myApp.getapp_name());
			// Sentinel row from more_list: only the name label stays visible.
			if(myApp.getId()==-101){
				holder.tvsize.setVisibility(View.GONE);
				holder.tvversion.setVisibility(View.GONE);
				holder.ivappicon.setVisibility(View.GONE);
				holder.cbox.setVisibility(View.GONE);
				holder.tvisok.setVisibility(View.GONE);
			}else{
				holder.tvsize.setVisibility(View.VISIBLE);
				holder.tvversion.setVisibility(View.VISIBLE);
				holder.ivappicon.setVisibility(View.VISIBLE);
				holder.cbox.setVisibility(View.VISIBLE);
				holder.tvisok.setVisibility(View.VISIBLE);
				holder.tvversion.setText("版本:" + myApp.getapp_ver());
				holder.tvsize.setText("大小:" + myApp.getapp_size());
				
				holder.ivappicon.setTag(myApp.getId());

				// An installed app shows the 已安装 label in place of the checkbox, so it cannot be
				// selected.
				if( func.is_apk_install(context_app, myApp.getapp_Package())==true){
					holder.tvisok.setText("已安装");
					holder.cbox.setVisibility(View.GONE);
					holder.tvisok.setVisibility(View.VISIBLE);
				}else{
					holder.cbox.setVisibility(View.VISIBLE);
					holder.tvisok.setVisibility(View.GONE);
					holder.cbox.setChecked(myApp.getsel());
				}
				
				ImageView imageView = holder.ivappicon;
				String imageUrl = myApp.getIcon_Url();
				// Tagging with the URL lets the callback find this view only while it still shows
				// this icon.
				imageView.setTag(imageUrl);
				Drawable cachedImage = asyncImageLoader.loadDrawable(context_app,
													imageUrl,
													new AsyncImageLoader.ImageCallback() {
														public void imageLoaded(
																Drawable imageDrawable,
																String imageUrl) {
															ImageView imageViewByTag = (ImageView) lvMarket
																	.findViewWithTag(imageUrl);
															if (imageViewByTag != null
																	&& imageDrawable != null) {
																imageViewByTag
																		.setImageDrawable(imageDrawable);
															}
														}
													});
				// Null means the icon is not cached; the nopic image shows until the callback sets
				// a loaded drawable on the view with the matching tag.
				if (cachedImage == null)
					// 没有加载图标时显示 默认icon图标
					imageView.setImageResource(R.drawable.nopic);
				else
					imageView.setImageDrawable(cachedImage);

		}
		return convertView;
	}

}
