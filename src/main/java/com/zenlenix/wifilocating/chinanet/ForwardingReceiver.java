/*
 * Hands every registered Wi-Fi broadcast to the activity's handler, so that handler must be
 * assigned before this receiver is registered.
 */
package com.zenlenix.wifilocating.chinanet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ForwardingReceiver extends BroadcastReceiver {
	final ChinaNetAutoConnectActivity activity;
	
	ForwardingReceiver(ChinaNetAutoConnectActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.handler.onWifiBroadcast(intent);
	}
}
