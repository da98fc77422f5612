package com.zalmetor.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
