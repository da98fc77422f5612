/*
 * Shows a full-screen pager of images whose URLs come in the "infos" extra, opening at "current"
 * and labelling the page as "n/total". ImagePagerAdapter inflates one page per URL, keeps the
 * page's views in an ImageViewHelper.ImageItemHolder tag and starts the image load with progress.
 * When a page becomes the primary one, its TouchImageView is handed to the pager as mCurrentView.
 * The label is updated from onPageSelected and once directly after the first page is set.
 */
package com.zalmetor.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetor.android.R;
import com.zalmetor.common.ImageViewHelper;
import com.zalmetor.views.imageshow.ImageShowViewPager;
import com.zalmetor.views.imageshow.TouchImageView;

import java.util.ArrayList;

/**
 * Pages through the images of the extra "infos" (URLs), starting at the index "current".
 */
public class ImageShowActivity extends Activity {

	private ImageShowViewPager mPager;
	private TextView mPageNumber;
	private ArrayList<String> mUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.details_imageshow);

		mUrls = getIntent().getStringArrayListExtra("infos");
		// Without the extra the pager opens at the first image.
		int current = getIntent().getIntExtra("current", 0);

		mPager = (ImageShowViewPager) findViewById(R.id.image_pager);
		mPageNumber = (TextView) findViewById(R.id.page_number);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageNumber(position);
			}
		});
		// false jumps straight to the page with no scroll animation.
		mPager.setCurrentItem(current, false);
		// When current is 0 the pager is already there and sends no onPageSelected, so the label
		// is set here as well.
		showPageNumber(current);
	}

	private void showPageNumber(int position) {
		// Positions count from 0, so position 2 of five URLs shows "3/5".
		mPageNumber.setText((position + 1) + "/" + mUrls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the page View itself, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(ImageShowActivity.this).inflate(R.layout.details_imageshow_item,
					container, false);
			ImageViewHelper.ImageItemHolder holder = new ImageViewHelper.ImageItemHolder();
			holder.imgView = (TouchImageView) page.findViewById(R.id.full_image);
			holder.imgProgressBar = (ProgressBar) page.findViewById(R.id.progress);
			holder.progressText = (TextView) page.findViewById(R.id.progress_text);
			// The holder is stored on the page so setPrimaryItem can reach the image view from the
			// page object alone.
			page.setTag(holder);
			// The page is in the container before loading starts, so progress shows on a visible
			// page.
			container.addView(page);
			ImageViewHelper.loadImageWithProgress(holder.imgView, mUrls.get(position), holder);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * The pager asks the shown page's image whether a swipe is its own or the pager's.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			ImageViewHelper.ImageItemHolder holder = (ImageViewHelper.ImageItemHolder) ((View) object).getTag();
			// Set again each time the primary page changes, so it always names the image of the
			// page on screen.
			mPager.mCurrentView = (TouchImageView) holder.imgView;
		}
	}
}
