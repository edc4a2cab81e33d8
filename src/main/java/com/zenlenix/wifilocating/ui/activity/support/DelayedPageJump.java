/*
 * Runnable that BannerAdapter posts 100 ms after building a multi-banner pager; it animates to
 * page 1, the first real banner after the leading wrap copy.
 */
package com.zenlenix.wifilocating.ui.activity.support;

final class DelayedPageJump
  implements Runnable
{
  final BannerAdapter adapter;
  final ChildViewPager pager;

  DelayedPageJump(BannerAdapter adapter, ChildViewPager pager)
  {
    this.adapter = adapter;
    this.pager = pager;
  }

  @Override
  public final void run()
  {
    this.pager.setCurrentItem(1, true);
  }
}
