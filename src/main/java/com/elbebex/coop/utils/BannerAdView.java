/*
 * Base for a banner that lives in a container whose first three children are a content group, the
 * ad view and a close button. setup binds these by index and connects the close button to a
 * ClickListener. lookupName turns the platform, the banner type and an event index into a report
 * name. onShow reports the impression name through the callback. Then, unless the state is closed
 * or destroyed, it posts a ShowTask to the container. setup must run before onShow, because the
 * post uses container.
 */
package com.elbebex.coop.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public abstract class BannerAdView {

	protected ViewGroup contentView;
	
	/* pay attention:
	 *   do not change orders of children 
	 */
	
	public ViewGroup container;	
	protected View adView;
	public View closeButton;	
	
	public BannerType bannerType;
	public AdPlatform platform;
	public AdState state = AdState.unknown;
	
	protected Activity activity;
	protected AdCallback callback;
	
	public BannerAdView(Activity activity, AdPlatform platform) {
		this.activity = activity;
		this.platform = platform;
	}
	
	public void setup(View parent, BannerType bannerType,
			AdCallback callback) {
		// parent must be a ViewGroup with at least three children in this order. Otherwise the
		// cast fails, or getChildAt returns null and setOnClickListener throws.
		this.container = (ViewGroup)parent;
		this.contentView = (ViewGroup) this.container.getChildAt(0);		
		this.adView = this.container.getChildAt(1);
		this.closeButton = this.container.getChildAt(2);		
		this.closeButton.setOnClickListener(new ClickListener(this));
		this.bannerType = bannerType;
		this.callback = callback;
	}
	
	/**
	 * The value is scaled by display density and the fraction is truncated. For example, 48 dp at
	 * density 1.5 gives 72 px.
	 */
	protected final int dpToPx(int dp) {
	    DisplayMetrics metrics = activity.getApplicationContext().
	    		getResources().getDisplayMetrics();
	    return (int) TypedValue.applyDimension(
	    		TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}			

	// index: 0 = impression, 1 = click, 2 = close
	protected final String lookupName(int index) {
		int row = -1;
		// Each of the five platforms is given a row, and every type other than news, bbx and map
		// falls to column 3. A null bannerType (before setup) throws in the switch.
		switch (this.platform) {
		case QqGdt: row = 0; break;
		case BaiduMob: row = 1; break;
		case EasouMads: row = 2; break;
		case GoapkFeiwo: row = 3; break;
		case Iflytek: row = 4; break;
		default:
		}
		
		int column = -1;
		switch (this.bannerType) {
		case banner_news: column = 0; break;
		case banner_bbx: column = 1; break;
		case banner_map: column = 2; break;
		case banner_browser:
		default: column = 3; break;
		}
		
		// Rows follow the row values set above, not the AdPlatform declaration order. Columns
		// follow the column values, and each innermost array is impression, click, close.
		String[][][] names = new String[][][] { 
			{ {"qqbad_news", "qqbadt_news", "qqbadoff_news"},
			  {"qqbad_bbx", "qqbadt_bbx", "qqbadoff_bbx"},
			  {"qqbad_map", "qqbadt_map", "qqbadoff_map"},
			  {"qqbad_bro", "qqbadt_bro", "qqbadoff_bro"},
			},

			{ {"bdbad_news", "bdbadt_news", "bdbadoff_news"},
			  {"bdbad_bbx", "bdbadt_bbx", "bdbadoff_bbx"},
			  {"bdbad_map", "bdbadt_map", "bdbadoff_map"},
			  {"bdbad_bro", "bdbadt_bro", "bdbadoff_bro"},
			},

			{ {"yxbad_news", "yxbadt_news", "ysbadoff_news"},
			  {"yxbad_bbx", "yxbadt_bbx", "ysbadoff_bbx"},
			  {"yxbad_map", "yxbadt_map", "yxbadoff_map"},
			  {"yxbad_bro", "yxbadt_bro", "yxbadoff_bro"},
			},
			
			{ {"feiwobad_news", "feiwobadt_news", "feiwobadoff_news"},
			  {"feiwobad_bbx", "feiwobadt_bbx", "feiwobadoff_bbx"},
			  {"feiwobad_map", "feiwobadt_map", "feiwobadoff_map"},
			  {"feiwobad_bro", "feiwobadt_bro", "feiwobadoff_bro"},
			},
			
			{ {"xunfeibad_news", "xunfeibadt_news", "xunfeibadoff_news"},
			  {"xunfeibad_bbx", "xunfeibadt_bbx", "xunfeibadoff_bbx"},
			  {"xunfeibad_map", "xunfeibadt_map", "xunfeibadoff_map"},
			  {"xunfeibad_bro", "xunfeibadt_bro", "xunfeibadoff_bro"},
			},
		};
		
		// For example, BaiduMob, banner_map and index 1 give names[1][2][1], which is
		// "bdbadt_map". An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return names[row][column][index];
	}
	
	public void onLoaded() {
	}
	
	public void destroy() {
		// Only the state changes here, and afterwards onShow skips posting the ShowTask.
		this.state = AdState.destroyed;
	}
	
	public final void onShow() {
		if (this.callback != null) {
			// The impression is reported before the state is checked, so a closed or destroyed
			// banner still reports it.
			this.callback.report(this.lookupName(0));
		}
		switch (this.state) {
		case closed:
		case destroyed:
			break;
		default:
			this.container.post(new ShowTask(this));
			break;
		}
	}
}
