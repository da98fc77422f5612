/*
 * Static UI helpers with no shared state: short toasts on the application context, dp-to-pixel
 * rounding, distance text, the loading footer view, a screenshot of an activity's window, and
 * handing a share to the Umeng social service. The toasts use GlobalContext.getApp, so callers
 * need no activity, only a thread that can show a Toast.
 */
package com.zalmetor.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.controller.UMSocialService;
import com.zalmetor.android.R;
import com.zalmetor.app.GlobalContext;
import com.zalmetor.views.LoadingItem;

import java.util.Locale;

public class UIHelper {

	public static void showMessage(int resId) {
		Toast.makeText(GlobalContext.getApp(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(String msg) {
		Toast.makeText(GlobalContext.getApp(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showNetWorkError() {
		showMessage("网络连接失败，请检查网络");
	}

	public static int dp2Px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Metres below 1000 as "850m", from 1000 on as kilometres with one decimal: "1.2km".
	 */
	public static String getDistanceStr(int metres) {
		// 999 gives "999m"; 1234 gives 1.234 and prints as "1.2km".
		if (metres < 1000) {
			return metres + "m";
		}
		// Locale.US keeps the decimal point a dot whatever the device's locale.
		return String.format(Locale.US, "%.1fkm", metres / 1000f);
	}

	/**
	 * The footer/loading row; the root of R.layout.loading_item is a LoadingItem.
	 */
	public static LoadingItem createLoadingView(Context context) {
		// Inflated with no parent, so the layout params on the root in the XML are not applied.
		return (LoadingItem) LayoutInflater.from(context).inflate(R.layout.loading_item, null);
	}

	/**
	 * The activity's window as it is drawn now (1x1 while the window has no size yet).
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		int w = view.getWidth();
		int h = view.getHeight();
		if (w <= 0 || h <= 0) {
			return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Draws the whole decor view, status of its children included, onto a bitmap of the same
		// size.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Hands the title, the text with the page's link after it, and the picture to the social
	 * service's share sheet.
	 */
	public static void showShareOption(Activity activity, UMSocialService service, String title,
			String url, String content, Bitmap bitmap) {
		service.openShare(activity, title, content + " " + url, bitmap);
	}
}
