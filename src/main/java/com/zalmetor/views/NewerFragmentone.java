/*
 * A guidance page fragment that inflates fragment_my01 and sets the guidance_new1 drawable as the
 * background of its Fragment01Linear layout.
 */
package com.zalmetor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalmetor.android.R;

/**
 * First guidance page.
 */
@SuppressLint("ValidFragment")
public class NewerFragmentone extends Fragment {
	private Context ctx;

	/** For the system, which recreates the page without arguments. */
	public NewerFragmentone() {
	}

	public NewerFragmentone(Context ctx) {
		super();
		this.ctx = ctx;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with no parent and ignores inflater and container, so the root's layout_
		// attributes are dropped.
		View view = View.inflate(getActivity(), R.layout.fragment_my01, null);
		LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.Fragment01Linear);
		mLayout.setBackgroundResource(R.drawable.guidance_new1);
		return view;
	}
}
