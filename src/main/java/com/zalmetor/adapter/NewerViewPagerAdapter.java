/*
 * Pager adapter for a three-page sequence. It creates the fragment for page 0, 1 or 2 on demand
 * and passes each one the stored context.
 */
package com.zalmetor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalmetor.views.NewerFragmentone;
import com.zalmetor.views.NewerFragmentthree;
import com.zalmetor.views.NewerFragmenttwo;

public class NewerViewPagerAdapter extends FragmentPagerAdapter {

	private Context ctx;

	public NewerViewPagerAdapter(FragmentManager fm, Context ctx) {
		super(fm);
		this.ctx = ctx;
	}

	@Override
	public Fragment getItem(int page) {
		Fragment mFragment = null;

		// Positions outside 0 to 2 yield null; getCount keeps the pager inside that range.
		if (page == 0) {
			mFragment = new NewerFragmentone(ctx);
		} else if (page == 1) {
			mFragment = new NewerFragmenttwo(ctx);
		} else if (page == 2) {
			mFragment = new NewerFragmentthree(ctx);
		}

		return mFragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
