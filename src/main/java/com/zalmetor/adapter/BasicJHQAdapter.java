/*
 * Paged list adapter over JHQObject items that appends one status row after the data. getItem maps
 * each position either to a data item or to the EMPTY, ERROR or LOADING sentinel. getView,
 * getCount and getItemViewType all follow that mapping. Binding the LOADING row is what calls
 * loadNextData, so paging is driven by the list reaching its end.
 */
package com.zalmetor.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalmetor.bean.JHQObject;
import com.zalmetor.views.LoadingErrorView;

import java.util.ArrayList;

public abstract class BasicJHQAdapter extends BasicAdapter {

	/**
	 * A non-empty value turns the trailing row into an error row; the retry callback clears it.
	 */
	protected String errorMsg;
	protected String emptyMsg;
	protected ArrayList<JHQObject> datalist = new ArrayList<JHQObject>();

	/**
	 * Set once no more pages exist: with no error it removes the trailing row, or shows the empty
	 * row when there is no data.
	 */
	public boolean isEnd;
	protected boolean isPullToRefresh = false;

	/**
	 * 加载下一页数据
	 */
	public abstract void loadNextData();

	protected String emptyMessage() {
		return this.emptyMsg;
	}

	public int getCount() {
		int count = 0;
		// Example: isEnd false with 5 items gives 6; isEnd true with 5 items and no error gives 5;
		// isEnd true with 0 items gives 1 for the empty row; a non-empty errorMsg always adds one
		// row.
		if (isEnd && TextUtils.isEmpty(errorMsg)) {
			if (isEnd && datalist.size() != 0) {
				count = datalist.size();
			} else {
				count = 1;
			}
		} else {
			count = datalist.size() + 1;
		}
		return count;
	}

	/**
	 * Number of real data rows, without any status row.
	 */
	public int getDPCount()
	{
		return datalist.size();
	}

	

	public Object getItem(int position) {
		Object obj;
		// Order matters: empty wins over error when paging ended with no data, and error wins over
		// loading.
		if (position < datalist.size())
			obj = datalist.get(position);
		else if (isEnd && datalist.size() == 0)
			obj = EMPTY;
		else if (!TextUtils.isEmpty(errorMsg))
			obj = ERROR;
		else
			obj = LOADING;

		return obj;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		// loadNextData runs each time the LOADING row is bound, so subclasses must tolerate
		// repeated calls while a page is still loading.
		Object obj = getItem(position);
		if (obj instanceof JHQObject) {
			view = getJHQItemView(position, convertView, parent);
		} else if (obj == ERROR) {
			view = getFailedView(errorMsg, new LoadingErrorView.LoadRetry() {

				@Override
				public void loadRetry(View v) {
					// Clearing the error and refreshing turns the trailing row back into LOADING,
					// whose binding calls loadNextData again.
					errorMsg = null;
					notifyDataSetChanged();
				}

			}, parent, convertView);
		} else if (obj == LOADING) {
			// 处理加载更多数据
			loadNextData();
			// 获取加载更多界面
			view = getDefaultLoadingView(parent, convertView);
		} else if (obj == EMPTY) {
			view = getEmptyView(emptyMessage(), "暂无相关数据", parent, convertView);
		}
		return view;
	}

	/**
	 * 获取子项view
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public abstract View getJHQItemView(int position, View convertView, ViewGroup parent);

	/**
	 * Data rows get type 3 and each sentinel gets its own type, so recycling only hands back a row
	 * of the same kind.
	 */
	public int getItemViewType(int position) {
		Object obj = getItem(position);
		int type;
		if (obj == ERROR) {
			type = 0;
		} else if (obj == LOADING) {
			type = 1;
		} else if (obj == EMPTY) {
			type = 2;
		}else {
			type = 3;
		}
		return type;
	}
}
