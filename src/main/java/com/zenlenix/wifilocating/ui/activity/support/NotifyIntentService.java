/*
 * Handles notification actions on the IntentService worker thread, matching action names while
 * ignoring case. The towelcome action starts WelcomeActivity as a launcher entry in a new task,
 * and the tokeyword action opens the intent's data URI. A null action does nothing.
 */
package com.zenlenix.wifilocating.ui.activity.support;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.zenlenix.wifilocating.util.NotificationUtils;
import com.zenlenix.wifilocating.ui.activity.WelcomeActivity;

public class NotifyIntentService extends IntentService {
	
	public NotifyIntentService(String name) {
		super(name);
	}

	/**
	 * The no-argument constructor lets the system create the service; the name becomes the worker
	 * thread's name.
	 */
	public NotifyIntentService() {
		super("NotifyIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if(action != null){
	        if(action.equalsIgnoreCase("com.zenlenix.wifilocating.notify.towelcome")){
				Intent jumpToWelcome = new Intent(this, WelcomeActivity.class);
				jumpToWelcome.setAction(Intent.ACTION_MAIN);
				jumpToWelcome.addCategory(Intent.CATEGORY_LAUNCHER);
				jumpToWelcome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(jumpToWelcome);
	        }else if(action.equalsIgnoreCase("com.zenlenix.wifilocating.notify.tokeyword")){
	            // If starting the view fails, the exception is dropped and the notifications are
	            // still cleared below.
	            try {
	                Uri uri = intent.getData();
	                Intent jumpView = new Intent(Intent.ACTION_VIEW, uri);
	                jumpView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                startActivity(jumpView);
	            } catch (Exception e) {
	            }
	        }
			
			// Runs for every non-null action, including ones that matched neither branch.
			NotificationUtils.cancelNotifications(this);
		}
	}

}
