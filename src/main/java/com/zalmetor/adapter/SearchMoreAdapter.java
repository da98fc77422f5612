/*
 * Shows a string array as one row per entry and highlights the row at the position last passed to
 * setSelectItem. Rows are inflated from the layout id given to the constructor, and getView
 * rebinds the text and colours every time a row is reused.
 */
package com.zalmetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmetor.android.R;

/**
 * One text row per entry, from the given layout (its TextView is R.id.text). The chosen row is
 * drawn grey with red text.
 */
public class SearchMoreAdapter extends BaseAdapter {

	private Context ctx;
	private String[] items;
	private int layout;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public SearchMoreAdapter(Context ctx, String[] items, int layout) {
		this.ctx = ctx;
		this.items = items;
		this.layout = layout;
	}

	/**
	 * Takes effect on the next redraw; callers call notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the array carries no ids of its own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false keeps the layout's own layout params; the
			// ListView attaches the row itself.
			convertView = LayoutInflater.from(ctx).inflate(layout, parent, false);
		}
		// No holder is kept, so the lookup runs on every bind.
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(items[position]);
		// Both branches set the colours, since rows are reused.
		if (position == selectItem) {
			convertView.setBackgroundColor(0xffeeeeee);
			text.setTextColor(0xffff0000);
		} else {
			convertView.setBackgroundColor(0xffffffff);
			text.setTextColor(0xff333333);
		}
		return convertView;
	}
}
