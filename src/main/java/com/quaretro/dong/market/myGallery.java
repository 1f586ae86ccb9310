/*
 * Adapts a list of image URLs to a gallery: each getView makes a new ImageView with the theme's
 * gallery item background and asks this adapter's own AsyncImageLoader for the picture. A cached
 * image is shown at once; otherwise a placeholder shows until the loader's callback replaces it.
 */
package com.quaretro.dong.market;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaretro.dong.R;
import com.quaretro.dong.service.AsyncImageLoader;

import java.util.List;

/**
 * Gallery adapter of an app's screenshots, loaded by URL.
 */
public class myGallery extends BaseAdapter {
	private Context context;
	private List<String> image_url;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private int itemBackground;

	public myGallery(Context context, List<String> image_url) {
		this.context = context;
		this.image_url = image_url;
		// Reads galleryItemBackground from the current theme, or 0 when it is unset; recycle must
		// come after the read because it releases the TypedArray.
		TypedArray a = context.obtainStyledAttributes(R.styleable.Gallery);
		itemBackground = a.getResourceId(
				R.styleable.Gallery_android_galleryItemBackground, 0);
		a.recycle();
	}

	@Override
	public int getCount() {
		return image_url.size();
	}

	@Override
	public Object getItem(int position) {
		return image_url.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so a late callback always targets the view it was created
		// for.
		final ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(itemBackground);
		Drawable cachedImage = asyncImageLoader.loadDrawable(context,
				image_url.get(position), new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// A failed download calls back with null, and this check leaves the nopic
						// placeholder in place.
						if (imageDrawable != null) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cachedImage == null) {
			imageView.setImageResource(R.drawable.nopic);
		} else {
			imageView.setImageDrawable(cachedImage);
		}
		return imageView;
	}
}
