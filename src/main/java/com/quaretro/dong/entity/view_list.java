/*
 * Row holder for the market list: MySimpleAdapter.getView fills these view references once per
 * inflated row and stores the holder in the row's tag.
 */
package com.quaretro.dong.entity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaretro.dong.market.MySimpleAdapter;

public final class view_list {

	public TextView tvappname;
	public TextView tvversion;
	public TextView tvsize;
	public TextView tvisok;
	public ImageView ivappicon;
	public CheckBox cbox;

	// the adapter argument is not used
	public view_list(MySimpleAdapter mySimpleAdapter) {}

}
