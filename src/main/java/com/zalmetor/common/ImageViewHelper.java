/*
 * Wraps one shared BitmapUtils loader to fetch images into ImageViews, with a placeholder,
 * optional fade-in or a progress display. init must run first: it creates the loader with a disk
 * cache under getImageCachePath and loads the placeholder drawables, and the load methods
 * dereference these statics. Most load methods skip a view whose tag already equals the URL. They
 * then set the loader's default loading image and tag the view before calling display.
 * BitmapLoadCallBack shows the placeholder with CENTER_INSIDE while loading and switches to
 * CENTER_CROP once the load finishes or fails.
 */
package com.zalmetor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetor.android.R;
import com.zalmetor.coreutils.BitmapUtils;
import com.zalmetor.coreutils.bitmap.BitmapCommonUtils;
import com.zalmetor.coreutils.bitmap.BitmapDisplayConfig;
import com.zalmetor.coreutils.bitmap.callback.BitmapLoadFrom;
import com.zalmetor.coreutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.zalmetor.util.AppLog;
import com.zalmetor.util.FileUtils;

public class ImageViewHelper {
	/**
	 * Created at most once, by init. configDefaultLoadingImage changes this shared instance, so a
	 * placeholder set by one load call stays for any later display that does not set its own.
	 */
	private static BitmapUtils bitmapUtils;
	private static Context context;
	public static Drawable loadingDrawable = null;
	public static Drawable loadingBannerDrawable = null;
	public static BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}
	/**
	 * Repeated calls keep the existing loader but reload both placeholder drawables from the given
	 * context.
	 */
	public static void init(Context ctx) {
		context=ctx;
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(ctx, getImageCachePath());
			
			//图片加reload logo  placeholder_loading
			bitmapUtils.configDefaultLoadingImage(R.drawable.placeholder_loading);
			bitmapUtils.configDefaultLoadingImage(null);
			

			// RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils
					.configDefaultBitmapMaxSize(BitmapCommonUtils
							.getScreenSize(ctx).scaleDown(1)); 
		}
		//-----设置加载过程中图片
		loadingDrawable= context.getResources().getDrawable(
				R.drawable.loading_img_default);
		
		loadingBannerDrawable= context.getResources().getDrawable(
				R.drawable.loading_img_default);   
	}
	/*
	 * 图片加载回调类
	 */
	public static class BitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {
		boolean fadeIn = false;
		ScaleType scaleType=ScaleType.CENTER_CROP;//默认为裁剪
		public BitmapLoadCallBack(boolean fadeIn) {
			this.fadeIn = fadeIn;
		}
		@Override
		public void onPreLoad(ImageView container, String uri,
				BitmapDisplayConfig config) { 
			
			// Saves the view's current scale type, then uses CENTER_INSIDE so the placeholder
			// shows whole rather than cropped during the load.
			scaleType=container.getScaleType();
			AppLog.log("onPreLoad this.scaleType="+scaleType+container);

			container.setScaleType(ScaleType.CENTER_INSIDE);
			
		}	
		@Override
		public void onLoadStarted(ImageView container, String uri,
				BitmapDisplayConfig config) { 
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) { 
			super.onLoadCompleted(container, uri, bitmap, config, from);
			
			// Runs after super has displayed the bitmap and crops it to fill the view. With
			// fadeIn, the drawable is then replaced by a transition from transparent.
			container.setScaleType(ScaleType.CENTER_CROP);
			AppLog.log("onLoadCompleted this.scaleType="+scaleType+container);
			
			if (this.fadeIn)
				fadeInDisplay(container, bitmap);

			container.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(ScaleType.CENTER_CROP);
		}
	}
	
	//--bitmap的加载进度的callback
	public static class ProgressBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		private ImageItemHolder holder;
		public ProgressBitmapLoadCallBack(ImageItemHolder _holder) {
			holder = _holder;
		}

		@Override
		public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
			holder.imgProgressBar.setVisibility(View.VISIBLE);
			holder.progressText.setVisibility(View.VISIBLE);
		} 

		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config,
				long total, long current) {
			// Computes the percentage done, multiplying before dividing so integer division keeps
			// precision. Current 512 of total 2048 gives 51200 / 2048 = 25.
			holder.progressText.setText("" + ((int) (current * 100 / total)));
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setVisibility(View.VISIBLE);
			
			// The progress views are hidden on both success and failure, so neither outcome leaves
			// them showing.
			holder.imgProgressBar.setVisibility(View.GONE);
			holder.progressText.setVisibility(View.GONE);
		}
		
		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
			holder.imgProgressBar.setVisibility(View.GONE);
			holder.progressText.setVisibility(View.GONE);
		}
	}
	
	//---图片浏览的holding
	public static class ImageItemHolder {
		/**
		 * ProgressBitmapLoadCallBack dereferences imgProgressBar and progressText, so both must be
		 * set before loadImageWithProgress is called.
		 */
		public ImageView imgView;
		public ProgressBar imgProgressBar;
		public TextView progressText;
	}
	 
	public static String getImageCachePath() {
		return FileUtils.getAbsolutePath() + "/img/";
	}

	private static Drawable getLoadingDrawable() {
		return context.getResources().getDrawable(
				R.drawable.placeholder_loading); 
	}
	/**
	 * 加载图片
	 * @param container 显示图片的ImageView
	 * @param uri  图片URL
	 * @param fadeIn 是否渐显
	 * @param loadingDrawable 加载过程中的图片，为null时使用默认图片
	 */
	public static void loadImageCommon(ImageView container, String uri,
			boolean fadeIn,Drawable loadingDrawable) {
		
		if (checkImgUrl(container, uri))
			return;
		
		 // A null argument falls back to the loadingDrawable set by init.
		 if (loadingDrawable!=null)
			bitmapUtils.configDefaultLoadingImage(loadingDrawable);
		 else
			bitmapUtils.configDefaultLoadingImage(ImageViewHelper.loadingDrawable);

		// Tagging the view with its URL lets checkImgUrl skip a repeat request for the same image.
		container.setTag(uri);
		bitmapUtils.display(container, uri, new BitmapLoadCallBack(fadeIn));
	}

	public static void loadImage(ImageView container, String uri) {
		loadImageCommon(container, uri, true,null);
	}

	public static void loadImageNoFadeIn(ImageView container, String uri) {
		loadImageCommon(container, uri, false,null);
	}
	
	// 返回true表示无需加载：container为空或已是同一URL
	private static boolean checkImgUrl(ImageView container, String uri){
		
		// Returns false (load needed) only for a non-null view whose tag differs from uri both by
		// reference and by string value. For example, tag "a.jpg" with uri "b.jpg" gives false,
		// while a null view or a matching URL gives true. A null tag is compared as the text
		// "null".
		if (container != null && container.getTag() != uri) {
			String oldUrl = "" + container.getTag();
			if (!oldUrl.equals(uri)) { 
				return false;
			}
		}
		return true;
	}
	
	public static void loadImageForBanner(ImageView container, String uri) {
		loadImageCommon(container, uri, true,loadingBannerDrawable);
	}
	
	public static void loadImageNoLoading(ImageView container, String uri) {
		
		if (checkImgUrl(container, uri))
			return;
		// Clears the shared default loading image, so no placeholder shows for this load or for
		// later displays that do not set one.
		bitmapUtils.configDefaultLoadingImage(null);
		container.setTag(uri);
		bitmapUtils.display(container, uri, new BitmapLoadCallBack(true));
	}
	
	
	//---bitmap的加载进度
	public static void loadImageWithProgress(ImageView container, String uri, ImageItemHolder holder) { 
		// Neither checks nor sets the view's tag, and uses whatever default loading image the
		// shared loader last had.
		bitmapUtils.display(container, uri, new ProgressBitmapLoadCallBack(holder));
	}
	
	
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);
	private static void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		// Cross-fades from transparent to the bitmap over 300 ms.
		transitionDrawable.startTransition(300);
	}

}
