/*
 * Logs in on a worker thread and maps the return codes to handler messages. It logs in only when
 * WifiUtil reports isConnectChinaNet, and otherwise posts message 103.
 */
package com.zenlenix.wifilocating.chinanet;

import android.os.Message;

final class DemoLoginThread extends Thread {
	final ChinaNetDemoActivity activity;
	final String username;
	final String password;
	
	DemoLoginThread(ChinaNetDemoActivity activity, String username, String password)
	{
		this.activity = activity;
		this.username = username;
		this.password = password;
	}
	@Override
	public final void run() {
		if(ChinaNetDemoActivity.isChinaNetConnected()){
	   		// Return codes -5, -2, -3 and -1 become messages 108, 105, 107 and 109; any other code
	   		// posts nothing from here.
	   		int ret = activity.wifiApi.login(username, password, -1);
	   		if(ret == -5){
				activity.handler.sendMessage(Message.obtain(activity.handler, 108, 0));
			}	
	   		if(ret == -2){
	    		activity.handler.sendMessage(Message.obtain(activity.handler, 105, 0));
	    	}
	   		if(ret == -3){
	    		activity.handler.sendMessage(Message.obtain(activity.handler, 107, 0));
	    	}
	   		if(ret == -1){
	    		activity.handler.sendMessage(Message.obtain(activity.handler, 109, 0));
	    	}
	   		
	   		return;
		}else{
			activity.handler.sendMessage(Message.obtain(activity.handler, 103, 0));
		}
	}
}
