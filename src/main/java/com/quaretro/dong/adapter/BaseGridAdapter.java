/*
 * Feeds a GridView from a list of MainIcon items, inflating grid_item cells that show only an
 * image. Each cell's ImageView is tagged with its image source, so the AsyncImageLoader callback
 * can find that cell again through the grid and set the loaded picture as its background. Until
 * then the cell shows either a cached drawable or the noicon placeholder.
 */
package com.quaretro.dong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quaretro.dong.R;
import com.quaretro.dong.entity.MainIcon;
import com.quaretro.dong.service.AsyncImageLoader;

import java.util.List;

public class BaseGridAdapter extends BaseAdapter {
	private List<MainIcon> list;
	private LayoutInflater mInflater; // 视图容器
	private Context context;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Grid searched by tag when an image arrives; if it is not the view this adapter is attached
	 * to, loaded images are never applied.
	 */
	private GridView gridview;

	public BaseGridAdapter(Context mcontext, List<MainIcon> lists,GridView gv) {
		this.context = mcontext;
		list = lists;
		mInflater = LayoutInflater.from(context);
		asyncImageLoader = new AsyncImageLoader();
		gridview=gv;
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
		MainIcon app = list.get(position);
		if (convertView == null){
			holder = new ViewHolder(); // 显示的子项
			convertView = mInflater.inflate(R.layout.grid_item, null);
			holder.appImage = (ImageView) convertView.findViewById(R.id.appImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageView imageView = holder.appImage;
		// Tagging with the source string means a recycled cell that now shows another item no
		// longer matches the older URL, so it does not receive that item's image.
		imageView.setTag(app.getImgsrc());
		//icon图标
		Drawable cachedImage = asyncImageLoader.loadDrawable(context,app.getImgsrc(),
							new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									ImageView imageViewByTag = (ImageView) gridview
											.findViewWithTag(imageUrl);
									if (imageViewByTag != null
											&& imageDrawable != null) {
										imageViewByTag
												.setBackgroundDrawable(imageDrawable);
									}
								}
							}
					);
					// A null return leaves the placeholder in place; the callback above replaces
					// it if a drawable arrives for this tag.
					if (cachedImage == null)
						// 没有加载图标时显示 默认icon图标
						imageView.setBackgroundResource(R.drawable.noicon);	
					else
						imageView.setBackgroundDrawable(cachedImage);
	
		return convertView;
	}

	public final class ViewHolder { 
		public ImageView appImage;
	}

}
