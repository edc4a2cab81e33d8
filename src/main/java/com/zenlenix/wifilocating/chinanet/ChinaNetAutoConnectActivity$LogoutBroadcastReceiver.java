package com.zenlenix.wifilocating.chinanet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.akazam.api.ctwifi.CtWifiApi;
import com.akazam.api.ctwifi.WifiUtil;
import com.zenlenix.wifilocating.application.GlobalApplication;

/**
 * Runs the scheduled logout. The finally block unregisters it from the Application, so it handles
 * at most one LOGOUT broadcast, whether or not ChinaNet is connected.
 */
public final class ChinaNetAutoConnectActivity$LogoutBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
        if ("com.zenlenix.wifilocating.chinanet.LOGOUT".equals(intent.getAction())) {
            // onReceive runs on the main thread, so this Handler is bound to the main looper.
            Handler handler = new Handler();
            try {
                if (WifiUtil.getInstance().isConnectChinaNet()) {
                	CtWifiApi wifiApi = new CtWifiApi();
                	wifiApi.init(context, new LogoutStatusListener(this, handler, wifiApi));
                	wifiApi.logout(0);
                    return;
                }
                return;
            } finally {
            	GlobalApplication.getInstance().unregisterReceiver(this);
            }
        }
    }   
}
