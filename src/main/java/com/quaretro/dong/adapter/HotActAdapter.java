/*
 * Binds MainIcon items to ListView rows built from hotact_item, each with an icon, a title and a
 * second line taken from the item's head text. Row views are recycled through a ViewHolder kept in
 * the view's tag. The icon ImageView is itself tagged with the image source, so the
 * AsyncImageLoader callback, which searches the list by that tag, draws only into a row that still
 * shows the same item.
 */
package com.quaretro.dong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaretro.dong.R;
import com.quaretro.dong.entity.MainIcon;
import com.quaretro.dong.service.AsyncImageLoader;

import java.util.List;

public class HotActAdapter extends BaseAdapter {
	private List<MainIcon> list;
	private LayoutInflater mInflater; // 视图容器
	private Context context;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * List searched by tag in the image callback; if it is not the view using this adapter, loaded
	 * icons are dropped.
	 */
	private ListView listview;

	public HotActAdapter(Context mcontext, List<MainIcon> lists,ListView lv) {
		this.context = mcontext;
		list = lists;
		mInflater = LayoutInflater.from(context);
		asyncImageLoader = new AsyncImageLoader();
		listview=lv;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0; // 判断list的长度
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// There is no null check here because getCount returns 0 for a null list, so the ListView
		// asks for no rows in that case.
		MainIcon app = list.get(position);
		if (convertView == null){
			holder = new ViewHolder(); // 显示的子项
			convertView = mInflater.inflate(R.layout.hotact_item, null);
			holder.acticon = (ImageView) convertView.findViewById(R.id.acticon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tTitle = (TextView) convertView.findViewById(R.id.tTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageView imageView = holder.acticon;
		imageView.setTag(app.getImgsrc());
		//icon图标
		Drawable cachedImage = asyncImageLoader.loadDrawable(context,app.getImgsrc(),
							new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									ImageView imageViewByTag = (ImageView) listview
											.findViewWithTag(imageUrl);
									if (imageViewByTag != null
											&& imageDrawable != null) {
										imageViewByTag
												.setBackgroundDrawable(imageDrawable);
									}
								}
							}
					);
					// A cached drawable is shown at once; otherwise noicon stays until a callback
					// for a matching tag replaces it.
					if (cachedImage == null)
						// 没有加载图标时显示 默认icon图标
						imageView.setBackgroundResource(R.drawable.noicon);	
					else
						imageView.setBackgroundDrawable(cachedImage);
		holder.title.setText(app.getTitle()); 
		// tTitle shows the head field, not the title.
		holder.tTitle.setText(app.getHead()); 
		return convertView;
	}

	public final class ViewHolder { 
		public ImageView acticon;
		public TextView title;
		public TextView tTitle;
	}

}
