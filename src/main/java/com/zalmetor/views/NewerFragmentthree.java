/*
 * A guidance page fragment whose view is the fragment_my03 layout as inflated, with nothing set in
 * code.
 */
package com.zalmetor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmetor.android.R;

/**
 * Third guidance page: its own layout, fragment_my03, carries the page's image as background.
 */
@SuppressLint("ValidFragment")
public class NewerFragmentthree extends Fragment {
	private Context ctx;

	/** For the system, which recreates the page without arguments. */
	public NewerFragmentthree() {
	}

	public NewerFragmentthree(Context ctx) {
		super();
		this.ctx = ctx;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// As on the first page, inflating without a parent drops the root's layout_ attributes
		// when the view is attached.
		return View.inflate(getActivity(), R.layout.fragment_my03, null);
	}
}
