/*
 * Wraps one full-screen overlay that shows either a spinning loading image or a text tip with an
 * optional drawable above it. The constructor inflates the overlay hidden and, unless autoAddView
 * is false, adds it on top of the activity's content; otherwise the caller places getStatusTipView
 * itself. The view is built only for an Activity context: any other context leaves every view
 * field null, so callers must pass an Activity before using the show or hide methods.
 */
package com.zalmetor.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetor.android.R;

/***
 * 为了App显示更好体验，对loading等待，请求失败，进行统一处理，封装视图
 */
public class StatusTip {

    private Activity mActivity;

    private TextView mTipTextView;

    private ImageView mLoadingImgView;

    private View mStatusTipView;

    /**
     * Follows only the spinner state: showProgress sets it and hideProgress clears it, while
     * setTipInfo and hideTipInfo leave it unchanged.
     */
    private Boolean isShowing = false;

    public StatusTip(Context ctx) {
        this(ctx, true);
    }

    public StatusTip(Context context, boolean autoAddView) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            mStatusTipView = LayoutInflater.from(mActivity).inflate(
                    R.layout.layout_loading, null);
            mStatusTipView.setVisibility(View.GONE);
            mLoadingImgView = (ImageView) mStatusTipView
                    .findViewById(R.id.image);
            mTipTextView = (TextView) mStatusTipView.findViewById(R.id.text);
            if (autoAddView) {
                // MATCH_PARENT for both width and height, so the tip covers the whole
                // content area.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mActivity.addContentView(mStatusTipView, layoutParams);
            }
        }
    }

    public View getStatusTipView() {
        return mStatusTipView;
    }

    /**
     * Hides the whole overlay too, so a tip shown at the same time disappears as well.
     */
    public void hideProgress() {
        this.isShowing = false;
        mStatusTipView.setVisibility(View.GONE);
        mLoadingImgView.setVisibility(View.GONE);
        mLoadingImgView.clearAnimation();
    }

    public void hideTipInfo() {
        mStatusTipView.setVisibility(View.GONE);
        mTipTextView.setVisibility(View.GONE);
    }

    public Boolean isShowing() {
        return isShowing;
    }

    /**
     * textResId is the string resource for the text and drawableResId the drawable shown above it.
     * A drawable id of 0 shows none.
     */
    public void setTipInfo(int textResId, int drawableResId) {
        // Hides the spinner image but leaves isShowing as it was.
        mStatusTipView.setVisibility(View.VISIBLE);
        mLoadingImgView.setVisibility(View.GONE);
        mTipTextView.setVisibility(View.VISIBLE);
        mTipTextView.setText(textResId);
        mTipTextView.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0,
                0);
    }

    public void showProgress() {
        this.isShowing = true;
        mStatusTipView.setVisibility(View.VISIBLE);
        mLoadingImgView.setVisibility(View.VISIBLE);
        mTipTextView.setVisibility(View.GONE);
        // Loads a fresh animation on each call and starts it on the image.
        Animation animation = AnimationUtils.loadAnimation(mActivity,
                R.anim.rotate_loading_anim);
        mLoadingImgView.startAnimation(animation);
    }

}
