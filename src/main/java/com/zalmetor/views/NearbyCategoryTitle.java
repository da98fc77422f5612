/*
 * Builds a small grey label, 12 units of text size and sized to its content, with 5dp of bottom
 * padding, set up to sit at the bottom of a RelativeLayout parent.
 */
package com.zalmetor.views;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetor.common.UIHelper;

/**
 * for the title of nearby cateogry
 * @category com.zalmetor.views
 */
public class NearbyCategoryTitle extends TextView {

    public NearbyCategoryTitle(Context context) {
        super(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setPadding(0, 0, 0, UIHelper.dp2Px(context, 5));
        setTextColor(0xff666666);
        // The one-argument setTextSize takes scaled pixels (sp), so the size follows the user's
        // font scale.
        setTextSize(12);
    }
}
