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
    case 0:
      this.adapter.setScrolling(true);
      return false;
    case 1:
    case 3:
    }
    this.adapter.setScrolling(false);
    return false;
  }
}
