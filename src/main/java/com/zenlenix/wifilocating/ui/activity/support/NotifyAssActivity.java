/*
 * Shows no screen: onCreate handles the notification intent that started it and always finishes.
 * The "follow_our_weixin" action updates WeixinToastConf and rebroadcasts. Any other intent opens
 * its data URI, or the welcome screen when there is no URI. Exceptions from any step are
 * swallowed, and finish still runs.
 */
package com.zenlenix.wifilocating.ui.activity.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlenix.wifilocating.application.GlobalApplication;
import com.zenlenix.wifilocating.util.NotificationUtils;
import com.zenlenix.wifilocating.ui.activity.WelcomeActivity;
import com.elbebex.wifilocating.common.config.ConfigManager;
import com.elbebex.wifilocating.common.config.WeixinToastConf;

public class NotifyAssActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			Intent intentRecev = getIntent();
			String action = intentRecev.getAction();
			// For this action the config is set to never show again, every notification is
			// cleared, and a broadcast with the same action carries showcb=false and
			// clickFromNoti=true. Then finish is called and onCreate returns before the other
			// handling.
			if (!TextUtils.isEmpty(action)
					&& action.equals("follow_our_weixin")) {// 关注微信公众号
				ConfigManager.getInstance(GlobalApplication.getInstance())
						.getConfigStore().getConfig(WeixinToastConf.class).setIsNeverShow(true);
				NotificationUtils.cancelNotifications(this);
				Intent follow_ourWeixin = new Intent("follow_our_weixin");
				follow_ourWeixin.putExtra("showcb", false);
				follow_ourWeixin.putExtra("clickFromNoti", true);
				sendBroadcast(follow_ourWeixin);
				finish();
				return;
			}
			// Other intents clear only notification id 1 here; all notifications are cleared only
			// when the welcome screen is opened.
			NotificationUtils.cancelNotification(1);

			Intent intent = getIntent();
			if (intent != null) {
				Uri uri = intent.getData();
				if (uri != null) {// 从通知栏打开网页
					Intent jumpView = new Intent(Intent.ACTION_VIEW, uri);
					jumpView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(jumpView);
				} else {
					NotificationUtils.cancelNotifications(this);
					Intent jumpToWelcome = new Intent(this,
							WelcomeActivity.class);
					jumpToWelcome.setAction(Intent.ACTION_MAIN);
					jumpToWelcome.addCategory(Intent.CATEGORY_LAUNCHER);
					jumpToWelcome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(jumpToWelcome);
				}
			}

		} catch (Exception e) {
		}
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
