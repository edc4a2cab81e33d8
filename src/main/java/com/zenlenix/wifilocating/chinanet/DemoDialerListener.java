/*
 * Forwards every CtWifiApi dialer callback to the demo activity's handler as a numbered message
 * (100 to 106), and on a login result of 0 restarts the countdown.
 */
package com.zenlenix.wifilocating.chinanet;

import android.os.Message;

import com.akazam.api.ctwifi.CtWifiApi;

final class DemoDialerListener implements CtWifiApi.IDialerListener {
	final ChinaNetDemoActivity activity;
	DemoDialerListener(ChinaNetDemoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLoginResult(int result) {
		// Each result is reported first; only 0 starts the countdown.
		activity.handler.sendMessage(Message.obtain(activity.handler, 101, result));
		if(result==0){
			if(activity.countdownTask!=null)
				activity.countdownTask.cancel();
			activity.countdownTask = new TimeoutTask(activity);
			// Runs the new TimeoutTask at once and then every 1000 ms.
			activity.timer.scheduleAtFixedRate(activity.countdownTask, 0, 1000);
		}		
	}

	@Override
	public void onLoginStatusMessage(int statusCode, int step, int totleStep) {
		activity.handler.sendMessage(Message.obtain(activity.handler, 100,"code:"+ statusCode+" 当前step："+step+" 总共totalStep"+totleStep));	
	}

  	@Override
	public void onConnectionLost() {
		activity.handler.sendEmptyMessage(102);		
	}

	@Override
	public void onLicenceStateMessage(int check_result) {
		activity.handler.sendMessage(Message.obtain(activity.handler, 104, check_result));
	}
	
	@Override
	public void onLogoutStatusMessage(int statusCode) {
		activity.handler.sendMessage(Message.obtain(activity.handler, 106,statusCode));
	}
}
