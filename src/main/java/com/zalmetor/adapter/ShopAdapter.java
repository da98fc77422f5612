/*
 * List adapter that shows ShopInfo records from a list supplied by the caller, one shop_item row
 * per entry. It overrides the count, item and view methods it inherits, so it shows no loading,
 * empty or error row and never triggers paging. Rows use the view-holder pattern: widget lookups
 * happen once per inflated row. Each bind then sets the title, texts, flags and image from the
 * current entry.
 */
package com.zalmetor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetor.android.R;
import com.zalmetor.bean.ShopInfo;
import com.zalmetor.common.ImageViewHelper;
import com.zalmetor.common.UIHelper;

import java.util.List;

public class ShopAdapter extends BasicJHQAdapter {
	private Button button;
	private View view;
	private List<ShopInfo> list;
	private Context ctx;
	private float downX;
	private float upX;
	/**
	 * Whether the list is in edit mode, held for callers through isEditable and setEditable.
	 */
	private boolean editable;  // 是否为编辑状态

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * The list is kept by reference, so callers must call notifyDataSetChanged after they change
	 * it.
	 */
	public ShopAdapter(List<ShopInfo> list, Context ctx) {
		this.list = list;
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		// Exactly one row per shop; unlike the parent class, there is no trailing status row.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		// Only a freshly inflated row gets a new holder; a recycled row comes from this adapter
		// and already carries the ViewHolder set in this branch.
		if (convertView == null) {
			hold = new ViewHolder();

			// Inflated with no parent, so the root layout params from the layout file are not
			// applied.
			convertView = View.inflate(ctx, R.layout.shop_item, null);
			hold.mTitle = (TextView) convertView.findViewById(R.id.ShopItemTextView);
			hold.mImage = (ImageView) convertView.findViewById(R.id.ShopItemImage);
			hold.mMoney = (TextView) convertView.findViewById(R.id.ShopItemMoney);
			hold.slogan = (TextView) convertView.findViewById(R.id.ShopItemSlogan);
			hold.popularity = (TextView) convertView.findViewById(R.id.ShopItemPopularity);
			hold.distance = (TextView) convertView.findViewById(R.id.ShopItemJuli);
			hold.mStytle = (TextView) convertView.findViewById(R.id.ShopItemStytle);
			hold.mStar = (ImageView) convertView.findViewById(R.id.ShopItemStar);
			hold.mNew = (ImageView) convertView.findViewById(R.id.ShopItemNew);
			hold.mQuan = (ImageView) convertView.findViewById(R.id.ShopItemQuan);
			hold.mDing = (ImageView) convertView.findViewById(R.id.ShopItemDing);
			hold.mCard = (ImageView) convertView.findViewById(R.id.ShopItemCard);
			hold.flagwifi = (ImageView) convertView.findViewById(R.id.flagWifi);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		ShopInfo item = list.get(position);
		hold.mTitle.setText(item.getName());
		// Appending an empty string turns the price into text, so setText gets a string rather
		// than a number.
		hold.mMoney.setText(item.getPrice()+"");
		String slogan = list.get(position).getSlogan();
		// A null or empty slogan falls back to the promotion text.
		if (slogan==null||slogan.equals(""))
			slogan = list.get(position).getPromotion();
		hold.slogan.setText(slogan);
		hold.popularity.setText("人气: "+list.get(position).getPopularity()+"");
		int distance = list.get(position).getDistance();
		// The raw distance value is turned into display text by UIHelper.getDistanceStr.
		hold.distance.setText(UIHelper.getDistanceStr(distance));
		hold.mStytle.setText(list.get(position).getStype());
		
		hold.mNew.setVisibility(View.GONE);
		
		// Only the value 1 shows the Wi-Fi flag; INVISIBLE keeps its space, so the row layout does
		// not shift.
		if(item.getHas_wifi()==1)
		{
			hold.flagwifi.setVisibility(View.VISIBLE);
		}
		else
		{
			hold.flagwifi.setVisibility(View.INVISIBLE);
		}
		
		// Null-checked first; then only the exact string "Y" shows the weekly-sale marker.
		if (item.getIsweeksale()!=null&&item.getIsweeksale().equals("Y")) {
			
			hold.mNew.setVisibility(View.VISIBLE);
		}
		else
		{
			hold.mNew.setVisibility(View.INVISIBLE);
		}
		
		String img = item.getImg_url();
		// An empty URL gets the placeholder explicitly, so a recycled row does not keep the
		// previous shop's picture.
		if (TextUtils.isEmpty(img)) {
			hold.mImage.setImageResource(R.drawable.placeholder_empty);
		} else {
			ImageViewHelper.loadImage(hold.mImage, item.getImg_url());
		}
		return convertView;
	}

	@Override
	public View getJHQItemView(int position, View convertView, ViewGroup parent) {

		return null;
	}

	@Override
	public void loadNextData() {

	}

	static class ViewHolder {
		TextView mTitle;
		ImageView mImage;
		TextView mMoney;
		TextView promotion;
		Button delButton;
		TextView  distance;
		TextView  slogan;
		TextView  popularity;
		ImageView flagwifi;
		TextView  mStytle;
		ImageView mStar;
		ImageView mNew;
		ImageView mQuan;
		ImageView mDing;
		ImageView mCard;
	}
}
