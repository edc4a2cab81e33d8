/*
 * Click handler that calls LoginUtils.refreshLogin and then, only if LoginUtils.isLoggedIn returns
 * true, calls HomeActivity.refreshHome and resetTab in that order and reports the "wk014" event to
 * StatisticsReporter.
 */
package com.zenlenix.wifilocating.ui.activity.support;

import android.view.View;

import com.zenlenix.wifilocating.logging.StatisticsReporter;
import com.zenlenix.wifilocating.util.LoginUtils;
import com.zenlenix.wifilocating.ui.activity.HomeActivity;

final class AccessPointClickListener
  implements View.OnClickListener
{
  final AccessPoint point;

  AccessPointClickListener(AccessPoint accessPoint)
  {
    this.point = accessPoint;
  }

  @Override
  public final void onClick(View view)
  {
    LoginUtils.refreshLogin();
    if (LoginUtils.isLoggedIn())
    {
      HomeActivity.refreshHome();
      HomeActivity.resetTab();
      StatisticsReporter.getInstance().onEvent("wk014");
    }
  }
}
