/*
 * Gathers AdProxy objects from the proxy classes that are on the classpath, each found by name and
 * built by reflection as in AdRegistry. Each proxy fills the shared providers map through
 * register(providers), with keys it chooses itself. createAd then picks the proxy with the lowest
 * priority value and asks it for a banner. getInstance returns null until init runs.
 */
package com.elbebex.coop.registry;

import android.app.Activity;

import com.elbebex.coop.utils.AdProxy;
import com.elbebex.coop.utils.BannerAdView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ProxyManager {
	
	// instances
	private HashMap<String, AdProxy> providers = 
		new HashMap<String, AdProxy>();
	
	/**
	 * Proxy classes that are missing are skipped without notice. A class that fails to build or
	 * register is printed and left out, and the rest still register.
	 */
	private ProxyManager() {
		ArrayList<Class<?>> plist = new ArrayList<Class<?>>();
        try {
            plist.add(Class.forName("com.elbebex.coop.a.a.g"));
        } catch (ClassNotFoundException e) {
        }

		try {
			plist.add(Class.forName("com.elbebex.coop.ad.baidumob.Proxy")); 
        } catch (ClassNotFoundException e) {
        }
		
		try {
	        plist.add(Class.forName("com.elbebex.coop.ad.easoumads.Proxy"));
        } catch (ClassNotFoundException e) {
        }
		
		try {
	        plist.add(Class.forName("com.elbebex.coop.ad.goapkfeiwo.Proxy"));
        } catch (ClassNotFoundException e) {
        }
		
		try {
	        plist.add(Class.forName("com.elbebex.coop.ad.iflytekmob.Proxy"));
        } catch (ClassNotFoundException e) {
        }
		
	    for (Class<?> clazz : plist) {
            try {
                Constructor<?> con = clazz.getConstructor();
                AdProxy hk = (AdProxy) con.newInstance();
                // A proxy may put any number of entries into the shared map, including none.
                hk.register(providers);
    	    } catch (Exception e) {
                e.printStackTrace();
            }
		    
        }
	}

	private static ProxyManager instance;
	
	public static void init() {
		if (instance == null) {
			instance = new ProxyManager();
		}
	}

	public static ProxyManager getInstance() {
		return instance;
	}

	public static void quit() {
		@SuppressWarnings("unused")
        ProxyManager ref = instance;
	}

	public final BannerAdView createAd(Activity activity) {
		AdProxy bestProxy = null;
		// HashMap iteration order is unspecified, so on a tie the winner depends on the map's
		// order, not on registration order. For example, with priorities 5 and 10, 5 wins in
		// either order: after 5 the check 5 < 10 keeps it, and after 10 the check 10 < 5 fails, so
		// 5 replaces it.
		for (Map.Entry<String, AdProxy> ent : providers.entrySet()) {
			AdProxy prx = ent.getValue();
			// the lower priority value wins; on a tie the later entry is taken
			if (bestProxy != null && bestProxy.getPriority() < prx.getPriority()) {
				prx = bestProxy;
			}
			bestProxy = prx; 
		}
		
		// This returns null when no proxy registered, and also when the chosen proxy keeps the
		// base createBanner, which returns null.
		return bestProxy != null ? bestProxy.createBanner(activity) : null;
	}
	
}
