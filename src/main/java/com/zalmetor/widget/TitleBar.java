/*
 * Installs a custom window title from title_bar and keeps its title text and back button so the
 * activity can fill them in.
 */
package com.zalmetor.widget;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalmetor.android.R;

/**
 * The window title bar of a top-level activity (R.layout.title_bar): a back button on the left
 * and the title.
 */
public class TitleBar {

	private TextView mTitleView;
	private View mLeftView;

	/**
	 * Called before the content view is set. The custom title feature is requested, then the
	 * window decor is made at once so the bar can be put in its title frame now; the later
	 * setContentView leaves it in place. The theme must allow a window title (no action bar, no
	 * windowNoTitle), else the window refuses the custom title.
	 */
	public static TitleBar build(Activity activity, int type) {
		TitleBar bar = new TitleBar();
		Window window = activity.getWindow();
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		View decor = window.getDecorView();
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		// Both lookups search the decor, where the title layout was just placed; the setters below
		// assume the views were found.
		bar.mTitleView = (TextView) decor.findViewById(R.id.tv_title);
		bar.mLeftView = decor.findViewById(R.id.back_btn);
		return bar;
	}

	public void setLeftView(View.OnClickListener listener) {
		// Replaces any earlier listener; the back button does nothing until this is called.
		mLeftView.setOnClickListener(listener);
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}
}
