/*
 * Base list adapter that builds the non-data rows of a list: a loading row, an empty-state row and
 * a load-failure row. Each helper checks whether the recycled convertView carries its own sentinel
 * tag. If so it reuses the row; if not it inflates a fresh row and stamps that tag on it. The
 * sentinels are plain Object instances compared by identity, so subclasses can also return them
 * from getItem to mark which kind of row a position holds.
 */
package com.zalmetor.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmetor.android.R;
import com.zalmetor.views.LoadingErrorView;

/**
 * 基础Adapter
 * 
 */
public abstract class BasicAdapter extends BaseAdapter {

	// 错误tag
	public static final Object ERROR = new Object();
	// 加载中tag
	public static final Object LOADING = new Object();
	// 定位错误
	public static final Object LOCATION_ERROR = new Object();
	// 空白tag
	public static final Object EMPTY = new Object();
	// 底部tag
	public static final Object FOOT = new Object();
	// 列表头
	public static final Object HEAD = new Object();
	// 最后一个的附加项
	public static final Object LAST_EXTRA = new Object();

	/**
	 * 获取加载中view(默认视图)
	 * 
	 * @param parent
	 * @param convertView
	 * @return
	 */
	public View getDefaultLoadingView(ViewGroup parent, View convertView) {
		// A null convertView has no tag, so it falls through to inflation below.
		Object tag = convertView == null ? null : convertView.getTag();
		// Identity comparison: only a row tagged LOADING by this method passes, so a recycled data
		// row is never reused as a loading row.
		if (tag == LOADING) {
			return convertView;
		}
		// Inflating with attachToRoot false applies the parent's layout params without adding the
		// row to the parent; the list attaches it itself.
		convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item, parent, false);
		convertView.setTag(LOADING);
		return convertView;
	}

	/**
	 * 获取加载中view
	 * 
	 * @param parent
	 * @param convertView
	 * @return
	 */
	public View getLoadingView(ViewGroup parent, View convertView) {
		// Hook for subclasses that want a different loading row; by default it delegates to the
		// shared layout.
		return getDefaultLoadingView(parent, convertView);
	}

	/**
	 * 获取空白View
	 * 
	 * @param empty
	 *            美化过的空白
	 * @param defaultmsg
	 *            默认的空白msg
	 * @param parent
	 * @param convertView
	 * @return
	 */
	@SuppressWarnings("deprecation")
	protected TextView getEmptyView(String empty, String defaultmsg, ViewGroup parent, View convertView) {
		TextView emptyview = null;
		if (convertView == null) {
			emptyview = null;
		}

		else if (convertView.getTag() == EMPTY) {
			emptyview = (TextView) convertView;
		} else {
			emptyview = null;
		}
		// A fresh empty row is set up once here; a reused row keeps its icon, padding and movement
		// method and only gets new text below.
		if (emptyview == null) {
			emptyview = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item_18,
					parent, false);
			emptyview.setTag(EMPTY);
			Drawable drawable = parent.getResources().getDrawable(R.drawable.empty_page_nothing);
			// setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
			// first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			emptyview.setCompoundDrawablePadding(8);
			emptyview.setCompoundDrawables(drawable, null, null, null);
			// Lets links inside the HTML message be clicked.
			emptyview.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// The styled message wins and defaultmsg is used only when it is empty; if both are empty
		// the text is left as is, so a reused row keeps its previous message.
		if (TextUtils.isEmpty(empty)) {
			if (!TextUtils.isEmpty(defaultmsg)) {
				emptyview.setText(Html.fromHtml(defaultmsg));
			}
		} else {
			emptyview.setText(Html.fromHtml(empty));
		}
		return emptyview;
	}

	/**
	 * 获取加载失败View
	 * 
	 * @param errorMsg
	 *            错误消息
	 * @param callback
	 *            重新加载接口
	 * @param parent
	 * @param convertView
	 * @return
	 */
	protected View getFailedView(String errorMsg, LoadingErrorView.LoadRetry callback, ViewGroup parent, View convertView) {
		View errorView = null;
		if (convertView == null) {
			errorView = null;
		}

		else if (convertView.getTag() == ERROR) {
			errorView = convertView;
		} else {
			errorView = null;
		}
		if (errorView == null) {
			errorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.error_item, parent, false);
			errorView.setTag(ERROR);
		}

		// The error layout must contain a TextView with id android.R.id.text1 for this lookup and
		// the setText below to work.
		TextView text = (TextView) errorView.findViewById(android.R.id.text1);
		text.setText(errorMsg);

		// The retry callback can only be attached to a LoadingErrorView; any other root view makes
		// the method return null instead of a row.
		if (errorView instanceof LoadingErrorView) {
			((LoadingErrorView) errorView).setCallBack(callback);
		} else {
			errorView = null;
		}
		return errorView;
	}
}
