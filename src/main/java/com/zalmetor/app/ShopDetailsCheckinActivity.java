package com.zalmetor.app;

import android.app.Activity;

/**
 * 签到: named by ShopDetailsActivity only; no view leads here.
 */
public class ShopDetailsCheckinActivity extends Activity {
}
