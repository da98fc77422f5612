package com.zalmetor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetor.android.R;
import com.zalmetor.util.AppLog;

/**
 * for the item of loading more
 * @category com.zalmetor.views
 */
public class LoadingItem extends LinearLayout {

    public ImageView loadingImgView;

    Animation loadingAnimation;

    public TextView textView;

    public LoadingItem(Context context) {
        this(context, null);
    } // end constructor

    public LoadingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    } // end constructor

    /**
     * Children are looked up here, not in the constructor, because children declared in XML are
     * added after construction. The lookup runs once.
     */
    private void initViews() {
        AppLog.d("jhq.load", "initViews");
        if (loadingImgView == null) {
            loadingImgView = (ImageView) findViewById(R.id.anim_icon);
            textView = (TextView) findViewById(R.id.loadding_text_view);
            AppLog
                    .d("jhq.load", "loadingImgView:" + loadingImgView
                            + ";textView:" + textView);
        } // end if
    } // end initViews()

    /**
     * Finds the child views itself, as a reply may arrive before the item is first attached.
     */
    public void reset() {
        initViews();
        AppLog.d("jhq.load", "reset " + textView);
        textView.setText("加载更多");
        loadingImgView.setVisibility(GONE);
        loadingImgView.clearAnimation();
    } // end reset()

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        startAnimation();
    } // end onAttachedToWindow()

    /**
     * Does nothing until the child views have been found on attach.
     */
    public void startAnimation() {
        AppLog.d("jhq.load", "startAnimation");
        if (loadingImgView == null)
        {
            return;
        } // end if
        loadingImgView.setVisibility(View.VISIBLE);
        textView.setText("加载中...");
        // The animation is loaded once and reused on later calls.
        if (loadingAnimation == null)
            loadingAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.loading_rotate_alpha);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingImgView.startAnimation(loadingAnimation);
    } // end startAnimation()

    /**
     * Nothing to stop when a reply arrives before the item was first attached and animated.
     */
    public void stopAnimation(){
        if (loadingAnimation != null)
            loadingAnimation.cancel();
    }

} // end class LoadingItem()
