/*
 * Wraps a banner view from the com.qq.e ads library as a BaseBannerAd. show sets the close-button
 * drawables and passes through loadWithType, which records the banner type before calling loadAd.
 * Unless the inherited onShow() returns true, loadAd builds a banner AdView with a GdtAdListener,
 * fetches with a refresh setting of 20 and attaches the view to the container. reportEvent later
 * reads the recorded banner type to pick the name it reports.
 */
package com.elbebex.coop.gdt;

import android.app.Activity;
import android.view.View;

import com.zenlenix.wifilocating.R;
import com.elbebex.coop.utils.AdEvent;
import com.elbebex.coop.utils.BaseBannerAd;
import com.elbebex.coop.utils.BannerType;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

public final class GdtBanner extends BaseBannerAd {

	private final String tag;
	
	public GdtBanner() {
		tag = "GdtBanner";
		// Until loadWithType replaces it, the type is banner_browser, which reportEvent sends to
		// its default branch and the "_bro" names.
		bannerType = BannerType.banner_browser;
	}
	
	private AdView bannerView;

	@Override
	protected final void reportEvent(AdEvent event) {
		// Nothing is reported without a clickListener. The name is picked by banner type, then by
		// event: click gives "qqbadt_", close gives "qqbadoff_", and any other event gives
		// "qqbad_". For example, banner_map with close gives "qqbadoff_map".
		if (this.clickListener != null) {
			String name = null;
			switch (this.bannerType) {
			case banner_news:
				switch (event) {
				case click:
					name = "qqbadt_news"; 
					break;
				case close:
					name = "qqbadoff_news"; 
					break;
				default:
					name = "qqbad_news"; 
				}
				break;
			case banner_map:
				switch (event) {
				case click:
					name = "qqbadt_map"; 
					break;
				case close:
					name = "qqbadoff_map"; 
					break;
				default:
					name = "qqbad_map"; 
				}
				break;
			case banner_bbx:
				switch (event) {
				case click:
					name = "qqbadt_bbx"; 
					break;
				case close:
					name = "qqbadoff_bbx"; 
					break;
				default:
					name = "qqbad_bbx"; 
				}
				break;
			default:
				switch (event) {
				case click:
					name = "qqbadt_bro"; 
					break;
				case close:
					name = "qqbadoff_bro"; 
					break;
				default:
					name = "qqbad_bro"; 
				}
			}
			clickListener.report(event, name);
		}
	}

	@Override
	public final void destroy() {
		if (bannerView != null) {
			bannerView.destroyDrawingCache();
		}
	}

	@Override
	public final void loadWithType(Activity activity, View adContainer, 
			BannerType bannerType) {
		// This is set before loading because reportEvent reads bannerType for every event the new
		// banner raises.
		this.bannerType = bannerType;
		this.loadAd(activity, adContainer);
	}
	
	@Override
	public final void loadAd(Activity activity, View adContainer) {
		super.reset();
		if (!this.onShow()) {
			this.activity = activity;
			bannerView = new AdView(activity, AdSize.BANNER, 
					"YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID");
			bannerView.setAdListener(new GdtAdListener(this));
			AdRequest adr = new AdRequest();
			adr.setRefresh(20);
			bannerView.fetchAd(adr);
			attach(activity, adContainer, bannerView);
		}
	}

	@Override
	public final void show(Activity activity, View adContainer, BannerType bannerType) {
		// These close resources are set only here, so calling loadWithType directly keeps whatever
		// values were already there.
		closeIconRes = R.drawable.btn_close_n;
		closeBgRes = R.drawable.btn_close_bg;
		loadWithType(activity, adContainer, bannerType);
	}

}
