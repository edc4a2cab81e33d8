/*
 * This is the default proxy: its priority is 10, where lower wins in ProxyManager.createAd, and it
 * builds no banner and registers nothing.
 */
package com.elbebex.coop.utils;

import android.app.Activity;

import java.util.HashMap;

public class AdProxy {
	protected int priority = 10;
	
	public final int getPriority() { return priority; }
	
	public BannerAdView createBanner(Activity activity) { 
		return null; 
	}
	
	public void register(HashMap<String, AdProxy> providers) {
	}
}
