/*
 * Runnable that only calls BannerHost.refresh when run.
 */
package com.zenlenix.wifilocating.ui.activity.support;

final class RefreshRunnable
  implements Runnable
{
  final BannerHost owner;

  RefreshRunnable(BannerHost host)
  {
    this.owner = host;
  }

  @Override
  public final void run()
  {
    BannerHost.refresh();
  }
}
