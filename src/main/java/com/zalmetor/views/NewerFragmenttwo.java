/*
 * Shows one guidance page by inflating a layout and setting the guidance_new2 drawable as the
 * background of its linear container.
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
 * Suppresses the lint check that flags fragments with constructors other than the empty one.
 */
@SuppressLint("ValidFragment")
public class NewerFragmenttwo extends Fragment {
	private Context ctx;
	
	/** For the system, which recreates the page without arguments. */
	public NewerFragmenttwo() {
	}

	public NewerFragmenttwo(Context ctx) {
		super();
		this.ctx = ctx;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with no parent; the fragment manager attaches the returned view to the
		// container itself.
		View view=View.inflate(getActivity(), R.layout.fragment_my01,null);
	    LinearLayout	mLayout=(LinearLayout) view.findViewById(R.id.Fragment01Linear);
		mLayout.setBackgroundResource(R.drawable.guidance_new2);
		
		return view;
	}
}
