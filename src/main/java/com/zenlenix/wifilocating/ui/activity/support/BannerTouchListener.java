/*
 * Touch listener for the banner pager. ACTION_DOWN calls setScrolling(true), while UP and CANCEL
 * fall out of the switch into setScrolling(false), which stamps the stop time. Other actions
 * change nothing, and it always returns false so the pager still gets the event.
 */
package com.zenlenix.wifilocating.ui.activity.support;

import android.view.MotionEvent;
import android.view.View;

final class BannerTouchListener
  implements View.OnTouchListener
{
  final BannerAdapter adapter;

  BannerTouchListener(BannerAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction())
    {
    default:
      return false;
    case MotionEvent.ACTION_DOWN:
      this.adapter.setScrolling(true);
      return false;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
    }
    this.adapter.setScrolling(false);
    return false;
  }
}
