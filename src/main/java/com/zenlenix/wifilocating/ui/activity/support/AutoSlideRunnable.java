/*
 * Runnable that calls BannerHost.refresh and then, when BannerHost.isAutoSliding is true, clears
 * that flag before calling resumeAutoSlide.
 */
package com.zenlenix.wifilocating.ui.activity.support;

final class AutoSlideRunnable
  implements Runnable
{
  final BannerHost owner;

  AutoSlideRunnable(BannerHost host)
  {
    this.owner = host;
  }

  @Override
  public final void run()
  {
    BannerHost.refresh();
    if (BannerHost.isAutoSliding())
    {
      BannerHost.setAutoSliding(false);
      BannerHost.resumeAutoSlide();
    }
  }
}
