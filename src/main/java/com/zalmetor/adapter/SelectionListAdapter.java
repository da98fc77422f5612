/*
 * Binds each BannerInfo in the caller's list to one row of R.layout.selection_banner_item. The
 * row's image and title views are found once and kept in a ViewHolder tag, and each bind sets the
 * title and asks ImageViewHelper to load the banner image.
 */
package com.zalmetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetor.android.R;
import com.zalmetor.bean.BannerInfo;
import com.zalmetor.common.ImageViewHelper;

import java.util.List;

/**
 * Rows of the selection list: the banner image and its title. The list is held, not copied;
 * the caller refills it and calls notifyDataSetChanged.
 */
public class SelectionListAdapter extends BaseAdapter {

	private Context ctx;
	private List<BannerInfo> list;

	public SelectionListAdapter(Context ctx, List<BannerInfo> list) {
		this.ctx = ctx;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions; the banners' own ids are not used.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		// Only new rows pay for the view lookups; a reused row takes its holder back from the tag
		// set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.selection_banner_item, parent, false);
			hold = new ViewHolder();
			hold.image = (ImageView) convertView.findViewById(R.id.image);
			hold.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		BannerInfo item = list.get(position);
		hold.title.setText(item.getTitle());
		// The image is requested on every bind, so a reused row is asked to show the banner of its
		// new position.
		ImageViewHelper.loadImageForBanner(hold.image, item.getBanner_img());
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView title;
	}
}
