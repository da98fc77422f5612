/*
 * A clickable error row that forwards each click to whatever LoadRetry was set last.
 */
package com.zalmetor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row shown when a load failed (root of R.layout.error_item). A click on it asks the
 * callback to load again.
 */
public class LoadingErrorView extends LinearLayout implements View.OnClickListener {

	private LoadRetry mCallBack;

	public LoadingErrorView(Context context) {
		this(context, null);
	}

	public LoadingErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Because the row listens to itself, the whole row is the click target.
		setOnClickListener(this);
	}

	public void setCallBack(LoadRetry callBack) {
		mCallBack = callBack;
	}

	@Override
	public void onClick(View v) {
		if (mCallBack != null) {
			// Passing this lets one callback serve several error rows and tell them apart.
			mCallBack.loadRetry(this);
		}
	}

	public interface LoadRetry {
		void loadRetry(View v);
	}
}
