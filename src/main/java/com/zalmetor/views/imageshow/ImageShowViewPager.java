/*
 * A ViewPager that passes a touch on to its own paging only when the TouchImageView in
 * mCurrentView allows it. It allows it when pagerCanScroll() is true, or when the image is at an
 * edge and the finger moves away from that edge. handleMotionEvent stores the first pointer's
 * position on ACTION_DOWN in last and returns the offset from it on MOVE and UP. That gives
 * onTouchEvent and onInterceptTouchEvent the same rule. mCurrentView must be set before any touch
 * arrives, since both handlers call it directly.
 */
package com.zalmetor.views.imageshow;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager {
	
	/**
	 * The image on the visible page; its pagerCanScroll(), onLeftSide and onRightSide decide every
	 * branch below.
	 */
	public TouchImageView mCurrentView;
	
	public ImageShowViewPager(Context context) {
		super(context);
		
	}
	
	public ImageShowViewPager( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}
	
	/**
	 * Set only by ACTION_DOWN, so a DOWN must come before the MOVE or UP that measures from it.
	 */
	PointF last;
	
	/**
	 * Returns {dx, dy} from the last DOWN for MOVE and UP, and null for DOWN and every other
	 * action such as cancel or a second pointer; e.g. DOWN at (100,50) then MOVE to (70,55) gives
	 * {-30, 5}.
	 */
	private float[] handleMotionEvent( MotionEvent ev )
	{
		
		int action = ev.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;

		float[] returnedXY = null;

		switch ( actionCode )
		{
			case MotionEvent.ACTION_DOWN:
				last = new PointF( ev.getX( 0 ), ev.getY( 0 ) );
				break;
				
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				PointF curr = new PointF( ev.getX( 0 ), ev.getY( 0 ) );
				returnedXY = new float[2];
				returnedXY[ 0 ] = curr.x - last.x;
				returnedXY[ 1 ] = curr.y - last.y;
			 break;
				
		}
		
		return returnedXY;
	}

	@Override
	public boolean onTouchEvent( MotionEvent ev )
	{
		boolean avail = false;
		
		// An UP always reaches the pager here whatever the branches decide, so when a branch also
		// passes it on, the pager sees the same UP twice.
		if((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP ){
			super.onTouchEvent(ev);
		}
		
		float[] difference = handleMotionEvent(ev);
		
		if ( mCurrentView.pagerCanScroll( ) )
		{
			avail = super.onTouchEvent(ev);
		}
		else if(difference!=null && mCurrentView.onRightSide && difference[0]<0){
			// Right edge showing and finger moving left: dx = -30 passes, dx = 0 or more falls
			// through and the pager gets nothing.
			avail = super.onTouchEvent(ev);
		}
		else if(difference!=null &&mCurrentView.onLeftSide && difference[0]>0){
			// Left edge showing and finger moving right (dx > 0) passes; dx = 0 passes nowhere.
			avail = super.onTouchEvent(ev);
		}
		else if(difference==null && (mCurrentView.onLeftSide||mCurrentView.onRightSide)){
			// A DOWN, or any action without an offset, reaches the pager whenever the image
			// touches either edge.
			avail = super.onTouchEvent(ev);
		}
		
		return avail;
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev )
	{
		boolean avail = false;
		
		// Same rule as onTouchEvent, so the pager only intercepts a gesture it would also be
		// allowed to handle.
		if((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP ){
			super.onInterceptTouchEvent(ev);
		}
		
		float[] difference = handleMotionEvent(ev);
		if ( mCurrentView.pagerCanScroll( ) )
		{
			avail = super.onInterceptTouchEvent(ev);
		}
		else if(difference!=null && mCurrentView.onRightSide && difference[0]<0){
			avail = super.onInterceptTouchEvent(ev);
		}
		else if(difference!=null &&mCurrentView.onLeftSide && difference[0]>0){
			avail = super.onInterceptTouchEvent(ev);
		}
		else if(difference==null && (mCurrentView.onLeftSide||mCurrentView.onRightSide)){
			avail = super.onInterceptTouchEvent(ev);
		}
		
		return avail;
	}
}
