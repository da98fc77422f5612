/*
 * Settings screen that shows the image cache size, clears the cache, checks for an app update and
 * opens the feedback and about pages. The cache size is computed by a Runnable posted to a
 * handler, and that handler's handleMessage writes it to the label. The size field carries the
 * value between the two. Clearing runs in an AsyncTask that shows a progress dialog, calls
 * FileUtils.clearImageCache and resets the label to zero.
 */
package com.zalmetor.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetor.android.R;
import com.zalmetor.common.AppGlobal;
import com.zalmetor.common.UIHelper;
import com.zalmetor.coreutils.view.annotation.ContentView;
import com.zalmetor.coreutils.view.annotation.ViewInject;
import com.zalmetor.coreutils.view.annotation.event.OnClick;
import com.zalmetor.util.AppLog;
import com.zalmetor.util.FileUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置界面
 */
@ContentView(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {

	@ViewInject(R.id.setting_clear_cache)
	private LinearLayout clearCacheLayout;
	@ViewInject(R.id.cache_size)
	private TextView cacheSizeTextView;
	@ViewInject(R.id.text_new)
	private TextView new_version_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		// A newer version name held in AppGlobal is shown in new_version_textview.
		if(AppGlobal.newversion!=null){
			new_version_textview.setText("(最新版本"+AppGlobal.newversion+")");
		}

	}

	private void initView(){
		getImageCacheSize();
	}

	/**
	 * Written by the posted Runnable and read in handleMessage, which does not check the message's
	 * what value of 1.
	 */
	int size;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A size of 12 shows as (12M); the number is placed between the parentheses as is.
			cacheSizeTextView.setText("("+size+"M)");
		}

	};

	private void getImageCacheSize(){
		// The handler is created with the activity on the main thread, so the size is computed on
		// that thread as well, not in the background.
		handler.post(new Runnable() {

			@Override
			public void run() {
				size = FileUtils.getImageCacheSize();
				handler.sendEmptyMessage(1);
			}
		});

	}

	@OnClick(R.id.send_feedback)
	public void onFeedbackClick(View view) {
		//打开反馈界面
		FeedbackAgent agent= new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}

	@OnClick(R.id.about)
	public void onAboutClick(View view){
		AboutActivity.startWebview(this);
	}

	//检查升级是否可用
	@OnClick(R.id.setting_update)
	public void checkUpate(View view) {
		// The listener is set after forceUpdate starts and cleared inside its own callback, so it
		// handles a single result.
		UmengUpdateAgent.forceUpdate(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int ret,
					UpdateResponse updateInfo) {
				AppLog.log("check update ret11="+ret);
				if(SettingsActivity.this!=null){
					// Only results 1 and 3 show a message; every other result is silent.
					switch (ret) {
					case 1:
						UIHelper.showMessage("您现在使用的就是最新版本");
						break;
					case 3:
						UIHelper.showMessage("网络超时");
						break;
					default:
						break;
					}
				}
				UmengUpdateAgent.setUpdateListener(null);
			}
		});
	}

	//清除缓存
	@OnClick(R.id.setting_clear_cache)
	public void doClearCache(View view) {
		AppLog.d("jhq", "settingClearCache");
		new ClearCacheTask(this).execute();
	}

	private class ClearCacheTask extends AsyncTask<Void, Integer, Boolean>{
		private Context context;
		public ClearCacheTask(Context context){
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Void[] params){
			try{
				// An interrupt during the 100 ms sleep skips clearImageCache yet still returns
				// true, and onPostExecute does not read the result.
				Thread.sleep(100);
				FileUtils.clearImageCache();
			}catch (InterruptedException e){
				e.printStackTrace();
			}
			return true;
		}

		protected void onPostExecute(Boolean result){
			dismissDialog();
			Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
			// 清除成功后重置缓存大小
			cacheSizeTextView.setText("(0M)");
		}

		/**
		 * Runs on the UI thread before doInBackground, and the dialog it opens is closed in
		 * onPostExecute.
		 */
		protected void onPreExecute(){
			showProgressDialog("正在清除...");
		}
	}

}
