/*
 * Background service that, while alive, keeps a repeating RTC_WAKEUP alarm broadcasting
 * AppConstants.ACTION_RECEIVER_AUTO_UPDATE and a ConnectionChangeReceiver registered for
 * connectivity changes. Each start re-arms the alarm, but the receiver is registered only on the
 * first start; onDestroy unregisters it and cancels the alarm. onBind returns null, so the service
 * can only be started, not bound.
 */
package com.zalmetor.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.zalmetor.common.AppConfig;
import com.zalmetor.common.AppConstants;

public class JHQService extends Service
{
    private static final String TAG = "jhq.JHQService";
    /**
     * Fetched on the first setAlarmTimer call; onDestroy only cancels when this is non-null.
     */
    private AlarmManager alarmManager = null;
    private ConnectionChangeReceiver connChangeReceiver = null;
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        setAlarmTimer();
        //注册网络状态变化事件 (only once; later starts keep that receiver)
        if (connChangeReceiver == null)
        {
            connChangeReceiver = new ConnectionChangeReceiver();
            IntentFilter connFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connChangeReceiver, connFilter);
        }
    }
    
    /**
     * 注册定时器，定时发送自动更新广播
     */
    private void setAlarmTimer()
    {
        Intent updateIntent = new Intent(AppConstants.ACTION_RECEIVER_AUTO_UPDATE);
        
        // Built with the same action, request code 0 and flags as in onDestroy, so both yield an
        // equal PendingIntent and cancel matches the alarm set here.
        PendingIntent pi =
            PendingIntent.getBroadcast(this, 0, updateIntent, 0);
        
        if (alarmManager != null)
        {
            // Clears the alarm from an earlier start before setting a new one.
            alarmManager.cancel(pi);
        }
        else
        {
            alarmManager =
                (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }
        
        // First fires 12 seconds from now, then repeats every getUpdateInterval() seconds turned
        // into milliseconds, e.g. 600 gives 600000 ms.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + 12 * 1000,
            AppConfig.getUpdateInterval() * 1000,
            pi);
        
        if (AppConfig.DEBUG)
        {
            Log.v(TAG, "start autoUpdateService, interval: "
                + AppConfig.getUpdateInterval() + "s!");
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        //注销网络状态变化事件
        unregisterReceiver(connChangeReceiver);
        
        if (alarmManager != null)
        {
            Intent updateIntent = new Intent(AppConstants.ACTION_RECEIVER_AUTO_UPDATE);
            
            PendingIntent pi =
                PendingIntent.getBroadcast(this, 0, updateIntent, 0);
            
            alarmManager.cancel(pi);
        }
        
        if (AppConfig.DEBUG)
        {
            Log.v(TAG, "AutoUpdateService destory");
        }
    }
    
}
