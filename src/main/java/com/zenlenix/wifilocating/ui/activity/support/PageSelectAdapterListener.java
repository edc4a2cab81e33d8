/*
 * Single-tap listener for the banner pager. The tapped page index selects a view in the same list
 * the pager shows, and that view's BannerItem tag goes to BannerAdapter.onBannerClicked, so a
 * wrap-around copy acts like the banner it duplicates.
 */
package com.zenlenix.wifilocating.ui.activity.support;

import android.view.View;

import com.zenlenix.wifilocating.ui.activity.BannerItem;

import java.util.ArrayList;

final class PageSelectAdapterListener
  implements PageSelectListener
{
  final BannerAdapter adapter;
  final ArrayList items;

  PageSelectAdapterListener(BannerAdapter adapter, ArrayList items)
  {
    this.adapter = adapter;
    this.items = items;
  }

  @Override
  public final void onPageSelected(int position)
  {
    BannerItem banner = (BannerItem)((View)this.items.get(position)).getTag();
    BannerAdapter.onBannerClicked(this.adapter, banner);
  }
}
