package com.zalmetor.app;

import android.app.Activity;

/**
 * 团购详情: named by ShopDetailsActivity only; no view leads here.
 */
public class TuanDetailsActivity extends Activity {
}
