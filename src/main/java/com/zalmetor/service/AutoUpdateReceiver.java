/*
 * Handles a broadcast by writing a verbose log line when AppConfig.DEBUG is on; otherwise
 * onReceive returns without doing any work.
 */
package com.zalmetor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalmetor.common.AppConfig;

public class AutoUpdateReceiver extends BroadcastReceiver
{
    private static final String TAG = "AutoUpdateReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (AppConfig.DEBUG)
        {
            Log.v(TAG, "AutoUpdateReceiver receive...");
        }
    }
}
