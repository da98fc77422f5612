/*
 * A horizontal row for a profile screen with an icon, title, subtitle and a mark badge, built by
 * inflating a row layout into itself. Title, subtitle and icon come from the UserProfileItem XML
 * attributes and can be replaced later through the setters. setRedMark decides whether the badge
 * or the subtitle shows: non-empty mark text shows the badge and hides the subtitle.
 * isRedMarkVisible reports a mark when the dot flag is set or mark text is stored.
 */
package com.zalmetor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetor.android.R;
import com.zalmetor.common.UIHelper;

public class UserProfileItem extends LinearLayout {

    /**
     * The constructor overwrites this with the itemTitle attribute, which is null when the
     * attribute is absent.
     */
    private String title = "";
    private String subTitle;
    private TextView subTitleView;
    private TextView titleView;
    private int itemImage;
    private ImageView itemImageView;
    private String mMarkText = "";
    private boolean mIsRedDotVisible;
    private TextView mMarkTextView;

    public UserProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.UserProfileItem);
        title = a.getString(R.styleable.UserProfileItem_itemTitle);
        Log.d("jhq.view", "title=" + title);
        subTitle = a.getString(R.styleable.UserProfileItem_itemSubTitle);
        // 0 when no itemImage attribute is given, and setImageResource(0) then shows no image.
        itemImage = a.getResourceId(R.styleable.UserProfileItem_itemImage, 0);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children are added to this layout and the returned
        // root is this view itself.
        View rootView = inflater.inflate(R.layout.userprofile_item, this, true);
        itemImageView = (ImageView) rootView.findViewById(R.id.item_img);
        titleView = (TextView) rootView.findViewById(R.id.item_title_text);
        subTitleView = (TextView) rootView
                .findViewById(R.id.item_sub_title_text);
        mMarkTextView = (TextView) findViewById(R.id.mark_text);
        // Width 0 with weight 1 gives the subtitle all the horizontal space the other children
        // leave.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        subTitleView.setLayoutParams(layoutParams);
        subTitleView.setText(subTitle);
        titleView.setText(title);
        itemImageView.setImageResource(itemImage);
        this.setOrientation(HORIZONTAL);
        // The padding is saved before setBackgroundResource and set again after it, because a
        // background drawable can replace the view's padding with its own.
        int l = getPaddingLeft();
        int r = getPaddingRight();
        int t = getPaddingTop();
        int b = getPaddingBottom();
        setBackgroundResource(R.drawable.cell_item);
        setPadding(l, t, r, b);
    }

    public UserProfileItem(Context context) {
        this(context, null);
    }

    public String getTitle() {
        return title;
    }

    public boolean isRedMarkVisible() {
        return mIsRedDotVisible || !TextUtils.isEmpty(mMarkText);
    }

    public void setItemImage(int image_resource_id) {
        itemImage = image_resource_id;
        itemImageView.setImageResource(image_resource_id);
    }

    /**
     * Example: setRedMark(false, "3") shows the badge "3" on mark_text_bg and makes the subtitle
     * invisible while keeping its space; setRedMark(true, null) hides the badge and shows the
     * subtitle, yet isRedMarkVisible still returns true.
     */
    public void setRedMark(boolean isRedDotVisible, String text) {
        int paddingLeft = UIHelper.dp2Px(getContext(), 5.0f);
        int paddingRight = UIHelper.dp2Px(getContext(), 5.0f);
        if (isRedDotVisible) {
            mMarkTextView
                    .setBackgroundResource(R.drawable.red_mark_text_bg);
            mMarkTextView.setPadding(paddingLeft, 0, paddingRight, 0);
        }

        mIsRedDotVisible = isRedDotVisible;
        mMarkText = text;
        // With the dot flag set, the badge is hidden and the subtitle shown; if the text is also
        // non-empty, the next block shows the badge again with mark_text_bg in place of the red
        // background.
        if (mIsRedDotVisible) {
            mMarkTextView.setVisibility(GONE);
            subTitleView.setVisibility(View.VISIBLE);
        }
        // With isRedDotVisible false, empty or null text leaves the badge and subtitle as an
        // earlier call left them.
        if (!TextUtils.isEmpty(text)) {
            mMarkTextView.setBackgroundResource(R.drawable.mark_text_bg);
            mMarkTextView.setPadding(paddingLeft, 0, paddingRight, 0);
            mMarkTextView.setVisibility(View.VISIBLE);
            mMarkTextView.setText(text);
            subTitleView.setVisibility(View.INVISIBLE);
        }
    }

    public void setSubtitle(String subtitle) {
        subTitle = subtitle;
        subTitleView.setText(subtitle);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }
}
