/*
 * Base grid adapter that puts a swipeable banner strip ahead of a list of AppItem cells. When
 * banners exist, getView turns position 0 into a pager of banner images with wrap-around copies,
 * page dots, and delayed jump and auto-scroll tasks. Positions 1 to bannerCount-1 become hidden
 * placeholders, and the rest become subclass cells from getItemView, with the position shifted by
 * bannerCount. Banner taps go through onBannerClicked to an app-details screen or a URL, and the
 * pager's touch listener feeds setScrolling, which records when a touch ended.
 */
package com.zenlenix.wifilocating.ui.activity.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.browser.CustomActivity;
import com.zenlenix.wifilocating.R;
import com.zenlenix.wifilocating.model.AppItem;
import com.zenlenix.wifilocating.application.GlobalApplication;
import com.zenlenix.wifilocating.browser.BrowserActivity;
import com.zenlenix.wifilocating.util.NetworkUtil;
import com.zenlenix.wifilocating.ui.activity.AppDetailsActivity;
import com.zenlenix.wifilocating.ui.activity.BannerItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public abstract class BannerAdapter extends BaseAdapter{
	
	protected Context context;
    protected GridView gridView;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions displayOptions;
    /**
     * Grid cells reserved for the banner row; they are counted and subtracted from positions only
     * when banners is non-null and non-empty.
     */
    protected int bannerCount = 0;
    /**
     * Millis when the last touch on the pager ended; set by setScrolling(false) and zeroed by
     * resetLastStopTime.
     */
    long lastStopTime;
    boolean scrolling = false;
    protected LayoutInflater inflater;
    private ArrayList<AppItem> items;
    private BannerItem[] banners;
    private boolean hasBanners = false;
    /**
     * The single banner strip, kept so that a recycled convertView that is this same view is
     * returned without rebuilding the pager and reposting its timers.
     */
    private FrameLayout bannerView;
    String referrer;
    
    public BannerAdapter(Context context, GridView gridView, ArrayList<AppItem> items,
                         int bannerCount, BannerItem[] banners, String referrer){
    	this.context = context;
    	this.gridView = gridView;
    	this.items = items;
    	this.bannerCount = bannerCount;
    	this.banners = banners;
    	this.hasBanners = false;
    	if ((this.banners != null) && (this.banners.length > 0))
    	hasBanners = true;
    	this.referrer = referrer;
    	this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = ImageLoader.getInstance();
        
        // Banner images are cached in memory and on disc and decoded as ARGB_8888.
        this.displayOptions = new DisplayImageOptions.Builder()
          .cacheInMemory(true)
          .cacheOnDisc(true)
          .bitmapConfig(Bitmap.Config.ARGB_8888)
          .build();
    }
    
    /**
     * Each page shows the loading drawable until the image loader fills it. The load listener gets
     * bannerView as it is at call time, which is why getView assigns the new strip before it makes
     * pages.
     */
    private ImageView createBannerView(String imageUrl, ViewGroup viewGroup){
    	ImageView bannerImage = (ImageView)inflater.inflate(R.layout.act_apps_banner, viewGroup, false);
      bannerImage.setImageResource(R.drawable.app_banner_loading);
      bannerImage.setBackgroundResource(R.drawable.app_banner_bg);
      imageLoader.displayImage(imageUrl, bannerImage, displayOptions, new BannerLoadListener(bannerView) );
      
      return bannerImage;
    }

    // Opens the app details or the URL that a tapped banner points to.
    static void onBannerClicked(BannerAdapter adapter, BannerItem banner){
      // Type 1 sends appHid with the adapter's referrer as the appURL extra, and type 2 opens url.
      // An empty id or url, or any other type, does nothing.
      switch (banner.actionType)
      {
      case 1:
        if (!banner.appHid.equals(""))
          adapter.openAppDetails(banner.appHid, adapter.referrer);
        break;
      case 2:
        if (!banner.url.equals(""))
          adapter.openUrl(banner.url);
        break;
      default:
        break;
      }
    }

    /**
     * Static helper that zeroes lastStopTime and returns the new value.
     */
    static long resetLastStopTime(BannerAdapter adapter){
      adapter.lastStopTime = 0L;
      return 0L;
    }
    
    private float density;
    protected final int dpToPx(Context context, float dp)
    {
      // Density is read on first use and cached, with 0 meaning not yet read. At density 2.0, 140
      // dp gives (int)(0.5 + 280) = 280 px.
      if (this.density == 0.0F)
        this.density = context.getResources().getDisplayMetrics().density;
      return (int)(0.5F + this.density * dp);
    }
    
    public abstract View getItemView(int position, View convertView, ViewGroup parent);
    
    public final AppItem getItemAt(int position){
      AppItem item = null;
      // Negative positions, which are the banner's hidden cells, yield null; positions at or past
      // items.size() throw from the list.
      if (position < 0)
        return item;
      item = (AppItem)this.items.get(position);
      return item;
    }
    
    public final void openUrl(String url){
      try
      {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Before Android 4.0 the URL opens in BrowserActivity, and from 4.0 on in CustomActivity.
        // Both are explicit targets, so no chooser appears.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
        	intent.setClass(GlobalApplication.getInstance(), BrowserActivity.class);
        }else
        	intent.setClass(GlobalApplication.getInstance(), CustomActivity.class);
        
        // NEW_TASK lets the start work from a non-Activity context. If the target is not
        // registered, the ActivityNotFoundException is swallowed and nothing opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
      }
      catch (ActivityNotFoundException e)
      {
      }
    }
    
    public final void openAppDetails(String appHid, String appURL){
    	// When offline, a toast asks the user to check Wi-Fi and no screen opens.
    	if (!NetworkUtil.isNetworkAvailable())
        Toast.makeText(this.context, R.string.app_toast_check_wifi, Toast.LENGTH_SHORT).show();
      else
      {
        Intent intent = new Intent(this.context, AppDetailsActivity.class);
        intent.putExtra("appHid", appHid);
        intent.putExtra("appURL", appURL);
        intent.putExtra("source", "l");
        this.context.startActivity(intent);
      }
    }
    
    public final void setScrolling(boolean scrolling)
    {
      this.scrolling = scrolling;
      // Only the change to not scrolling stamps the time; starting a touch leaves the previous
      // stamp in place.
      if (!this.scrolling)
        this.lastStopTime = System.currentTimeMillis();
    }
    
    /**
     * With banners, bannerCount is added to the items, so 10 items and bannerCount 3 give 13;
     * without banners the count is just items.size().
     */
    public int getCount(){
        int i = this.items.size();
        if (this.hasBanners)
            i += this.bannerCount;
        return i;
      }
    
	public Object getItem(int position){
		return getItemAt(position);
	}

	public long getItemId(int position){
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent){
        View result = null;
        if (this.hasBanners){
	          // Positions are shifted so that item cells start at 0. With bannerCount 3, position
	          // 0 becomes -3 (the strip), 1 and 2 become -2 and -1 (placeholders), and 3 becomes
	          // item 0.
	          position -= this.bannerCount;
	          if (position == -this.bannerCount){
	        	  if ((this.bannerView != null) && (this.bannerView == convertView))
	        		  return this.bannerView;
	        	  
	        	  this.bannerView = ((FrameLayout) this.inflater.inflate(R.layout.act_apps_store_banner, parent, false));
	        	  // The strip fills the parent's measured width at a fixed height of 140 dp.
	        	  this.bannerView.getLayoutParams().width = parent.getMeasuredWidth();
	        	  int mBannerHeight = dpToPx(this.context, 140);
	        	  this.bannerView.getLayoutParams().height = mBannerHeight;
	        	  
	        	  ChildViewPager mPager = (ChildViewPager) this.bannerView.findViewById(R.id.guidePages);
	        	  ArrayList<View> mImageViews = new ArrayList<View>();
	        	  ImageView imageLast = null;
	        	  ImageView imageView = null;
	        	  ImageView imageFirst = null;
                  // Each banner gets one page, tagged with its BannerItem for taps; the first and
                  // last banner also get a spare copy for wrapping.
                  for (int i = 0, j = this.banners.length; i < j; i++)
                  {
                	  imageView = createBannerView(this.banners[i].imageUrl, mPager);
                	  imageView.setTag(this.banners[i]);
                	  mImageViews.add(imageView);
                     
                	  if (i == 0)
                	  {
                		  imageFirst = createBannerView(this.banners[i].imageUrl, mPager);
                		  imageFirst.setTag(this.banners[i]);
                	  }
                     else if (i == j - 1)
                     {
                    	 imageLast = createBannerView(this.banners[i].imageUrl, mPager);
                    	 imageLast.setTag(this.banners[i]);
                     }
                  }
                  
                  ImageView[] mPointViews = null;
                  if (this.banners.length > 1)
                  {
                	  LinearLayout pointsLayout = (LinearLayout)this.bannerView.findViewById(R.id.viewPoints);
                     // Wrap copies go at both ends, so banners A B C become pages C' A B C A', and
                     // swiping past either end lands on a copy of the opposite banner. The dots
                     // count only the real banners.
                     mImageViews.add(0, imageLast);
                     mImageViews.add(imageFirst);
                     mPointViews = new ImageView[mImageViews.size() - 2];
                     int n = 0;
                     while (n < mPointViews.length)
                     {
                         mPointViews[n] = new ImageView(this.context);
                         if (n == 0)
                             mPointViews[n].setBackgroundResource(R.drawable.page_indicator_focused);
                         else 
                        	 mPointViews[n].setBackgroundResource(R.drawable.page_indicator);
                         
                         LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                         // The dots are spaced by a 10 px left margin, which is not converted from
                         // dp.
                         pointParams.setMargins(10, 0, 0, 0);
                         mPointViews[n].setLayoutParams(pointParams);
                         pointsLayout.addView(mPointViews[n]);
                         
                         n++;
                     }
                  }else
                     mPointViews = new ImageView[0];
                  BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(mImageViews);
                  mPager.setAdapter(pagerAdapter);
                  mPager.setOnSingleTouchListener(new PageSelectAdapterListener(this,mImageViews));
                  // With one banner the pager stays static: it gets no page listener, jump, touch
                  // tracking or auto-scroll. With more, it jumps to page 1 after 100 ms and starts
                  // auto-scrolling after 3000 ms.
                  if (this.banners.length > 1){
                	  mPager.setOnPageChangeListener(new BannerPageChangeListener(this,mPager, mImageViews.size(),mPointViews));
                	  mPager.postDelayed(new DelayedPageJump(this, mPager),100L);
                	  mPager.setOnTouchListener(new BannerTouchListener(this));
                	  FrameLayout bannerRoot = this.bannerView;
                	  mPager.postDelayed(new AutoScrollRunnable(this,mPager,bannerRoot,mImageViews),3000L);
                  }
                  return this.bannerView;
	          }
          }
        // The remaining banner-row cells become GONE image views built from the first banner, so
        // they take no visible space.
        if (position < 0)
        {
           ImageView imageView = createBannerView(this.banners[0].imageUrl, parent);
           imageView.setVisibility(View.GONE);
           result = imageView;
       
        }else
        	result = getItemView(position, convertView, parent);
        
         return result;
	}
}
