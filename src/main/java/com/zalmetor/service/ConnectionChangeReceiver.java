/*
 * Reacts to connectivity broadcasts by refreshing the shared network state in AppGlobal. Each call
 * reads the current network type, stores the operator and type, has JHQWifiConnectManager check
 * the Wi-Fi connection when not on Wi-Fi, and asks AppLocation for a new location only when the
 * network comes back from NONE.
 */
package com.zalmetor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalmetor.app.GlobalContext;
import com.zalmetor.common.AppConfig;
import com.zalmetor.common.AppGlobal;
import com.zalmetor.location.AppLocation;
import com.zalmetor.network.JHQWifiConnectManager;
import com.zalmetor.network.NetType;
import com.zalmetor.network.NetUtil;
import com.zalmetor.util.AppLog;

public class ConnectionChangeReceiver extends BroadcastReceiver
{
    private static final String TAG = "jhq.ConnectionChangeReceiver";
    private GlobalContext app;
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        AppLog.d(TAG, "onReceive context=" + context);
        app = (GlobalContext) context.getApplicationContext();
        boolean networkChange = false;
        NetType curNetType = NetUtil.getCurrentNetType(context);
        // Compares against the previous AppGlobal.NET_TYPE, so this must run before that field is
        // overwritten below; a switch such as WIFI to mobile does not count as a change.
        if (AppGlobal.NET_TYPE == NetType.NONE && curNetType != NetType.NONE)
        {
            networkChange = true;
        }
        AppGlobal.NET_OPERATOR = NetUtil.getNetworkOperator(context);
        AppGlobal.NET_TYPE = curNetType;
        if (curNetType == NetType.WIFI)
        {
            // On Wi-Fi the operator read above is replaced with UNKOWN.
            AppGlobal.NET_OPERATOR = NetUtil.NetworkOperator.UNKOWN;
        }
        else
        {
           //检测一下wifi的连接情况
            JHQWifiConnectManager.getInstance().checkWifiConnect();
        }
        
        if (networkChange)
        {
            AppLocation.requestLocation(context);
        }
        
        if (AppConfig.DEBUG)
        {
            Log.d(TAG, "Network switch to " + curNetType);
        }
    }
}
