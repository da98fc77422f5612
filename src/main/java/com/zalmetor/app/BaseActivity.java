/*
 * Base activity that adds a custom title bar, analytics session reporting and at most one tracked
 * dialog. onCreate builds the title bar only for top-level activities (no parent) that left
 * isCustomTitleBar false, and setTitle copies every title onto it. showProgressDialog and
 * dismissDialog share managedDialogId and managedDialog: a new progress dialog first dismisses
 * whatever is tracked, and both do nothing once onDestroy has set isDestoryed.
 */
package com.zalmetor.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zalmetor.coreutils.ViewUtils;
import com.zalmetor.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类
 */
public class BaseActivity extends Activity {
	/**
	 * Dialog ids; managedDialogId holds one of these while a dialog is tracked, and 0 means none.
	 */
	protected static final int DLG_LEVEL_LIST = 64003 - 1;
	protected static final int DLG_PROGRESS = 64005;
	protected static final int DLG_MESSAGE = 64006;
	protected static final int DLG_SIMPLE = 64007;
	protected static final int DLG_LOGIN = 64016;
	protected static final int DLG_SIGNUP = 64017;

	protected View dlgLoginView;
	protected Parcelable dlgListSelectedItem;
	protected String dlgTitle;
	protected String dlgProgressTitle;
	protected int managedDialogId = 0;
	protected Dialog managedDialog;
	protected boolean isDestoryed;
	private Boolean isActivityLoaded;
	/**
	 * Subclasses that build their own title must set this in a field initializer or constructor,
	 * because it is read inside onCreate.
	 */
	protected boolean isCustomTitleBar = false; // 是否是自定义的标题，默认没有

	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getParent() == null && !isCustomTitleBar) {
			mTitleBar = initCustomTitle();
			mTitleBar.setLeftView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLeftTitleButtonClicked();
				}
			});
		}
		// Pushes the activity's current title onto the title bar created just above, if there is
		// one.
		setTitle(getTitle());
		ViewUtils.inject(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can measure each foreground session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so dialog methods called during or after teardown become
		// no-ops.
		isDestoryed = true;
		super.onDestroy();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (mTitleBar != null) {
			mTitleBar.setTitle(title);
		}
	}

	protected void onLeftTitleButtonClicked() {
		finish();
	}

	protected TitleBar initCustomTitle() {
		return TitleBar.build(this, 1);
	}

	public TitleBar getTitleBar() {
		return mTitleBar;
	}

	/**
	 * Replaces any tracked dialog with a new progress dialog. Null or empty text becomes "载入中..."
	 * ("Loading..."), so showProgressDialog(null) shows that default message.
	 */
	public void showProgressDialog(String text) {
		if (!isDestoryed) {
			dismissDialog();

			dlgProgressTitle = text;
			ProgressDialog dlg = new ProgressDialog(this);
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Clears the id only if the tracked dialog is still the progress one, so a
					// dialog tracked after this one is not forgotten.
					if (managedDialogId == DLG_PROGRESS)
						managedDialogId = 0;
					dlgProgressTitle = null;
					onProgressDialogCancel();
				}
			});
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true consumes the search key while the dialog shows; every other
					// key goes on to normal handling.
					if (keyCode == KeyEvent.KEYCODE_SEARCH)
						return true;
					return false;
				}
			});
			if (TextUtils.isEmpty(text))
				text = "载入中...";
			dlgProgressTitle = text;
			dlg.setMessage(text);
			managedDialogId = DLG_PROGRESS;
			managedDialog = dlg;
			dlg.show();
		}
	}

	public void dismissDialog() {
		// With no tracked dialog (id 0) nothing is reset, and the dialog is only dismissed if it
		// is still showing.
		if (!isDestoryed && managedDialogId != 0) {
			if(managedDialog != null && managedDialog.isShowing()){
				managedDialog.dismiss();
			}
			dlgListSelectedItem = null;
			dlgProgressTitle = null;
			managedDialogId = 0;
			managedDialog = null;
		}
	}

	/**
	 * Empty hook that subclasses override to react when the user cancels the progress dialog.
	 */
	public void onProgressDialogCancel() {
	}

	
}
