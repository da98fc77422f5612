package com.zalmetor.app;

import android.app.Activity;

/**
 * 点评: named by ShopDetailsActivity only; no view leads here.
 */
public class ShopDetailsCommentActivity extends Activity {
}
