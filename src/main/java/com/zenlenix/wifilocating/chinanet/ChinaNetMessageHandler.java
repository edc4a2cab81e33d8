/*
 * Drives the hotspot auto-connect screen as a message state machine. Worker threads post numbered
 * messages, and Wi-Fi broadcasts enter through onWifiBroadcast. For each message, handleMessage
 * updates the connect dialog, records statistics events, shows result dialogs and posts the next
 * step. lastWhat remembers the last step so that a CONNECTED broadcast is acted on only while step
 * 7 (connecting) is the latest. retryCount allows exactly one reconnect after a connect timeout.
 * Any case that ends with break falls through to finishAndEnableWifi, which ends the screen.
 */
package com.zenlenix.wifilocating.chinanet;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.akazam.api.ctwifi.WifiUtil;
import com.zenlenix.wifilocating.R;
import com.zenlenix.wifilocating.application.GlobalApplication;
import com.zenlenix.wifilocating.logging.StatisticsReporter;
import com.zenlenix.wifilocating.ui.activity.WkBrowserActivity;
import com.zenlenix.wifilocating.ui.support.AlertDialogBuilder;
import com.zenlenix.wifilocating.ui.support.AlertDialogBuilder2;
import com.zenlenix.wifilocating.ui.support.DialogButton;
import com.zenlenix.wifilocating.ui.support.DialogButtonMode;
import com.zenlenix.wifilocating.ui.support.ToastUtil;
import com.zenlenix.wifilocating.util.NetworkUtil;
import com.elbebex.wifilocating.api.ChinaNetApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

final class ChinaNetMessageHandler extends Handler {
    /**
     * Held weakly so that a queued message or a worker thread holding this handler does not keep a
     * closed activity alive. Every use reads it again and checks it for null.
     */
    private WeakReference<ChinaNetAutoConnectActivity> activityRef;
    /**
     * The what of the latest message handled, or 0 before any. handleDetailedState reacts to
     * CONNECTED only while this is 7.
     */
    private int lastWhat = 0;
    /**
     * Counts connect timeouts (message 12). It is private and only ever incremented, so only the
     * first timeout in this handler's lifetime triggers a retry.
     */
    private int retryCount = 0;

    public ChinaNetMessageHandler(ChinaNetAutoConnectActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Joins the params as key=value pairs separated by '&', in the map's iteration order, which a
     * HashMap does not fix. Keys and values are appended exactly as given. For example, {a=1, b=2}
     * can give "a=1&b=2" or "b=2&a=1", and an empty map gives "".
     */
    private static String buildQueryString(HashMap<String, String> params) {
        StringBuilder queryString = new StringBuilder();
        int index = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // index counts the pairs already written, so '&' only ever goes between pairs and
            // never before the first.
            if (index != 0) {
                queryString.append("&");
            }
            index++;
            queryString.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return queryString.toString();
    }

    /**
     * Turns a Wi-Fi state into the next step. It does nothing unless the state is CONNECTED and
     * the latest message handled was 7, that is, while a connect attempt is pending.
     */
    private void handleDetailedState(NetworkInfo.DetailedState detailedState) {
        ChinaNetAutoConnectActivity activity = this.activityRef.get();
        if (activity != null) {
            WifiInfo connectionInfo = activity.wifiManager.getConnectionInfo();
            if (NetworkInfo.DetailedState.CONNECTED == detailedState) {
                // only react while waiting for the ChinaNet connection to come up
                if (this.lastWhat == 7) {
                    // Drops any queued message 12, the connect-timeout step, so that it cannot
                    // fire once the link is up.
                    removeMessages(12);
                    // The SSID is compared with its quotes removed. A different network leads to
                    // 13 (login failed). A matching name that the API also confirms leads to 8
                    // (log in). A matching name that the API does not confirm leads to 23.
                    if (!NetworkUtil.isChinaNetSsid(NetworkUtil.removeQuotes(connectionInfo.getSSID()))) {
                        sendEmptyMessage(13);
                    } else if (WifiUtil.getInstance().isConnectChinaNet()) {
                        sendEmptyMessage(8);
                    } else {
                        sendEmptyMessage(23);
                    }
                }
            }
        }
    }

    // Turns off mobile data if it was opened here and switches Wi-Fi back on, waiting a few seconds
    // for it; the handler runs it on a worker thread.
    private static void prepareWifiConnection(ChinaNetAutoConnectActivity activity) {
        // Counts polls of 500 ms. The check runs after each sleep and stops once tryCount has
        // reached 10, so the wait lasts at most 11 polls.
        int tryCount = 0;
        // connecting is set by MobileDataOpenerThread after it switches mobile data on. Clearing
        // it before the switch-off means a second call does not repeat the switch-off, and a
        // failed switch-off is ignored.
        if (activity.connecting) {
            activity.connecting = false;
            try {
                NetworkUtil.setMobileDataEnabled(false);
            } catch (Exception e) {
            }
        }
        // If Wi-Fi is already enabled, the method returns at once. Otherwise it returns either
        // when Wi-Fi reports enabled or when the polls run out, and the caller is not told which.
        if (!activity.wifiManager.isWifiEnabled()) {
            activity.wifiManager.setWifiEnabled(true);
            while (true) {
                try {
                    // An interrupt only cuts this sleep short; polling continues.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                }
                if (activity.wifiManager.isWifiEnabled()) {
                    return;
                }
                if (tryCount >= 10) {
                    return;
                }
                tryCount++;
            }
        }
    }

    /**
     * Opens url in the in-app browser with the API's parameters appended after '?', and
     * buildParams is given an empty string. For example, url "u" with params {a=1} becomes
     * "u?a=1". The intent targets the browser activity by class.
     */
    static void openInBrowser(ChinaNetAutoConnectActivity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + "?" + buildQueryString(ChinaNetApi.buildParams(""))));
        intent.setClass(GlobalApplication.getInstance(), WkBrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Common failure path. It closes the progress dialog first, then shows a one-button dialog
     * with the failed icon and the given text. Its click and cancel listeners receive this handler
     * and the activity.
     */
    private void showFailureDialog(ChinaNetAutoConnectActivity activity, String message) {
        activity.dismissConnectDialog();
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setButtonMode(DialogButtonMode.one);
        builder.setTitle(R.string.cnet_title);
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View messageView = inflater.inflate(R.layout.dlg_cnet_message, null, false);
        ((ImageView) messageView.findViewById(R.id.ivImgHint)).setImageResource(R.drawable.dlg_icon_failed);
        ((TextView) messageView.findViewById(R.id.tvMessage)).setText(message);
        builder.setMessageView(messageView);
        builder.setButtonClickListener(new FailureClickListener(this, activity));
        builder.setOnCancelListener(new FailureCancelListener(this, activity));
        builder.show();
    }

    /**
     * Both network-state and supplicant-state broadcasts are reduced to a DetailedState, so
     * handleDetailedState applies the same check to each. Any other action is ignored.
     */
    public final void onWifiBroadcast(Intent intent) {
        String action = intent.getAction();
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            handleDetailedState(((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getDetailedState());
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            // getDetailedStateOf maps the supplicant state to a DetailedState, so this event is
            // tested with the same rule.
            handleDetailedState(WifiInfo.getDetailedStateOf((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE)));
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        ChinaNetAutoConnectActivity activity = this.activityRef.get();
        // Messages that arrive after the activity is gone, finishing or destroyed are dropped
        // without any effect, and lastWhat stays unchanged.
        if (activity != null && !activity.isFinishing() && !activity.destroyed) {
            ChinaNetResult result;
            AlertDialogBuilder builder;
            View dialogView;
            // Set before the switch, so handleDetailedState compares against the step being
            // handled now, including steps that return early.
            this.lastWhat = msg.what;
            // Only messages from the query thread carry a ChinaNetResult. Empty messages leave
            // result null, so the cases that read it (1, 2, 3, 5, 20, 21, 22) rely on coming from
            // that thread.
            if (msg.obj != null) {
                result = (ChinaNetResult) msg.obj;
            } else {
                result = null;
            }
            // Cases that break reach finishAndEnableWifi below. Cases that return leave the
            // connection as it is.
            switch (msg.what) {
                // Query flag 0, logged as low version. The auth page opens in the browser, an
                // event is recorded and the screen closes, with no finishAndEnableWifi.
                case 1:
                    activity.logger.d("low version");
                    openInBrowser(activity, result.authUrl);
                    StatisticsReporter.getInstance().onEvent("needup");
                    activity.finish();
                    return;
                // Query flag 2, no permit. The quota and status are set before the progress dialog
                // is dismissed. The one-button dialog's click listener gets authUrl, and the case
                // returns without calling finishAndEnableWifi.
                case 2:
                    activity.logger.d("no permit");
                    activity.connectDialog.setStatusText(activity.getString(R.string.cnet_not_permit));
                    activity.connectDialog.setQuota(result.total, result.remain);
                    String authUrl = result.authUrl;
                    activity.dismissConnectDialog();
                    builder = new AlertDialogBuilder(activity);
                    builder.setButtonMode(DialogButtonMode.one);
                    builder.setTitle(R.string.cnet_title);
                    dialogView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.dlg_cnet_message, null, false);
                    ((ImageView) dialogView.findViewById(R.id.ivImgHint)).setImageResource(R.drawable.dlg_icon_no_permit);
                    ((TextView) dialogView.findViewById(R.id.tvMessage)).setText(R.string.cnet_not_permit);
                    builder.setMessageView(dialogView);
                    builder.setButtonClickListener(new NoPermitClickListener(this, activity, authUrl));
                    builder.setOnCancelListener(new NoPermitCancelListener(this, activity));
                    builder.show();
                    StatisticsReporter.getInstance().onEvent("needsign");
                    return;
                // Query flag 1 without both credentials. Wi-Fi is restored on a worker thread that
                // nothing waits for, while a failure dialog explains the outcome.
                case 3:
                    activity.connectDialog.setStatusText(activity.getString(R.string.cnet_had_permit));
                    new Thread(() -> prepareWifiConnection(activity)).start();
                    StatisticsReporter.getInstance().onEvent("chnpermit");
                    activity.connectDialog.setQuota(result.total, result.remain);
                    // nextOpenTime "over", in any letter case, selects the used-up message. Any
                    // other value, null included, is formatted into the retry-time message.
                    if ("over".equalsIgnoreCase(result.nextOpenTime)) {
                        showFailureDialog(activity, activity.getString(R.string.cnet_get_account_no_card_over));
                        StatisticsReporter.getInstance().onEvent("cntover");
                        return;
                    }
                    showFailureDialog(activity, activity.getString(R.string.cnet_get_account_no_card, result.nextOpenTime));
                    StatisticsReporter.getInstance().onEvent("getchnfail");
                    return;
                // Query flag 1 with both credentials. They are kept on the activity because
                // message 8 logs in with them after the hotspot connects.
                case 5:
                    activity.account = result.account;
                    activity.password = result.password;
                    activity.connectDialog.setQuota(result.total, result.remain);
                    activity.connectDialog.setStatusText(activity.getString(R.string.cnet_get_account_success));
                    // Wi-Fi has to be back on before message 7 starts connecting; a worker thread
                    // waits for it, about 5.5 s at most, so the screen does not freeze.
                    new Thread(() -> {
                        prepareWifiConnection(activity);
                        sendEmptyMessage(7);
                    }).start();
                    StatisticsReporter.getInstance().onEvent("chnpermit");
                    StatisticsReporter.getInstance().onEvent("getchnsuc");
                    return;
                // The query failed, and the message carries no result. Wi-Fi is re-enabled in the
                // background, then break ends the screen through finishAndEnableWifi.
                case 6:
                    activity.connectDialog.setStatusText(activity.getString(R.string.cnet_get_account_failed));
                    new Thread(() -> prepareWifiConnection(activity)).start();
                    ToastUtil.show(R.string.cnet_get_account_failed);
                    StatisticsReporter.getInstance().onEvent("cnttimeout");
                    break;
                // Starts joining the hotspot. The outcome comes back through handleDetailedState,
                // which acts only while 7 is the latest step, or as timeout message 12.
                case 7:
                    ChinaNetAutoConnectActivity.connectWifi(activity);
                    return;
                // Logs in with the credentials stored in case 5. LoginStatusListener posts 10 or
                // 11 as the result.
                case 8:
                    ChinaNetAutoConnectActivity.loginWithEncryptedAccount(activity, activity.account, activity.password);
                    return;
                // Login succeeded. hasAccount only chooses which statistics event is recorded.
                case 10:
                    activity.connectDialog.setStatusText(activity.getString(R.string.cnet_login_success));
                    if (activity.hasAccount) {
                        StatisticsReporter.getInstance().onEvent("concnbyownsuc");
                    } else {
                        StatisticsReporter.getInstance().onEvent("getchnconsuc");
                    }
                    activity.dismissConnectDialog();
                    builder = new AlertDialogBuilder(activity);
                    builder.setButtonMode(DialogButtonMode.two);
                    // The cancel slot carries the OK label and the ok slot carries the share
                    // label. LoginSuccessClickListener also receives the builder.
                    builder.setButtonText(DialogButton.cancel, R.string.cnet_dlg_btn_ok);
                    builder.setButtonText(DialogButton.ok, R.string.cnet_dlg_btn_share);
                    builder.setTitle(R.string.cnet_title);
                    dialogView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.dlg_cnet_message, null, false);
                    ((ImageView) dialogView.findViewById(R.id.ivImgHint)).setImageResource(R.drawable.dlg_icon_success);
                    ((TextView) dialogView.findViewById(R.id.tvMessage)).setText(R.string.cnet_login_success);
                    builder.setMessageView(dialogView);
                    builder.setButtonClickListener(new LoginSuccessClickListener(this, activity, builder));
                    builder.setOnCancelListener(new LoginSuccessCancelListener(this, activity));
                    builder.applyButtonStyle();
                    builder.show();
                    // The connected sound plays and the logout is scheduled once the success dialog
                    // is up.
                    ChinaNetAutoConnectActivity.playConnectedSound(activity);
                    ChinaNetAutoConnectActivity.scheduleLogout(activity);
                    return;
                // Login failed. The network config is removed first. With hasAccount the user gets
                // a two-button retry or re-get-account dialog and the case returns; otherwise the
                // common failure dialog is shown.
                case 11:
                    activity.connectDialog.setStatusText(activity.getString(R.string.cnet_login_failed));
                    ChinaNetAutoConnectActivity.removeWifiConfig(activity);
                    if (activity.hasAccount) {
                        StatisticsReporter.getInstance().onEvent("concnbyownfail");
                        activity.dismissConnectDialog();
                        builder = new AlertDialogBuilder(activity);
                        builder.setButtonMode(DialogButtonMode.two);
                        builder.setButtonText(DialogButton.cancel, R.string.cnet_dlg_btn_retry);
                        builder.setButtonText(DialogButton.ok, R.string.cnet_dlg_btn_re_get_account);
                        builder.setTitle(R.string.cnet_title);
                        dialogView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.dlg_cnet_message, null, false);
                        ((ImageView) dialogView.findViewById(R.id.ivImgHint)).setImageResource(R.drawable.dlg_icon_failed);
                        ((TextView) dialogView.findViewById(R.id.tvMessage)).setText(R.string.cnet_dlg_local_conn_failed);
                        builder.setMessageView(dialogView);
                        builder.setButtonClickListener(new LocalLoginFailedClickListener(this, activity));
                        builder.setOnCancelListener(new LocalLoginFailedCancelListener(this, activity));
                        builder.show();
                        return;
                    }
                    showFailureDialog(activity, activity.getString(R.string.cnet_login_failed));
                    StatisticsReporter.getInstance().onEvent("getsucconfail");
                    return;
                case 12:
                    // the first timeout retries the connection once
                    this.retryCount++;
                    // The second timeout and every later one remove the network config, report the
                    // timeout and break to finishAndEnableWifi.
                    if (this.retryCount != 1) {
                        activity.connectDialog.setStatusText(activity.getString(R.string.cnet_connect_chinanet_failed));
                        ChinaNetAutoConnectActivity.removeWifiConfig(activity);
                        ToastUtil.show(R.string.cnet_connect_chinanet_timeout);
                        StatisticsReporter.getInstance().onEvent("cnttimeout");
                        break;
                    }
                    // The retry goes through 7 again, so lastWhat becomes 7 once more and a
                    // CONNECTED broadcast is acted on again.
                    sendEmptyMessage(7);
                    return;
                // Sent by handleDetailedState when the connected SSID is not the hotspot's. The
                // config is removed, then break ends the screen.
                case 13:
                    activity.connectDialog.setStatusText(activity.getString(R.string.cnet_login_failed));
                    ChinaNetAutoConnectActivity.removeWifiConfig(activity);
                    ToastUtil.show(R.string.cnet_login_failed);
                    break;
                // Mobile data is connected. The next check is handed to MobileNetworkCheckThread,
                // which is given this handler.
                case 18:
                    new MobileNetworkCheckThread(this).start();
                    return;
                // Sent when mobile data could not be switched on and the settings screen did not
                // open. With no network available, Wi-Fi is restored and the screen ends. If some
                // network works, checkPermit runs instead.
                case 19:
                    if (!NetworkUtil.isNetworkAvailable()) {
                        new Thread(() -> prepareWifiConnection(activity)).start();
                        ToastUtil.show(R.string.cnet_open_mobile_net_failed);
                        break;
                    } else {
                        activity.checkPermit();
                        return;
                    }
                // Query flags 3 and 4 are handled alike. The auth page opens in the browser and
                // the screen closes.
                case 20:
                case 21:
                    activity.logger.d("no activity");
                    openInBrowser(activity, result.authUrl);
                    activity.finish();
                    return;
                // Query flag 5, logged as not in time range. nextOpenTime is formatted into the
                // dialog text, and the case returns without finishAndEnableWifi.
                case 22:
                    activity.logger.d("not in time range");
                    showFailureDialog(activity, activity.getString(R.string.cnet_get_account_close, result.nextOpenTime));
                    StatisticsReporter.getInstance().onEvent("cntnit");
                    return;
                // The SSID matches but the API does not confirm the hotspot. The dialog is shown
                // before the config is removed.
                case 23:
                    showFailureDialog(activity, activity.getString(R.string.cnet_not_a_truth_chinanet));
                    ChinaNetAutoConnectActivity.removeWifiConfig(activity);
                    return;
                // Sent by MobileDataOpenerThread on Lollipop and later, where it does not switch
                // mobile data on itself. The user is asked to enable it by hand, and touches
                // outside the dialog do not dismiss it.
                case 24:
                    activity.dismissConnectDialog();
                    AlertDialogBuilder2 dialogBuilder = new AlertDialogBuilder2(activity);
                    dialogBuilder.setTitle(R.string.frg_wifilist_dlg_title_need_enable_mobile_net_byhand);
                    dialogBuilder.setMessage(R.string.frg_wifilist_dlg_msg_need_enable_mobile_net_byhand);
                    dialogBuilder.setPositiveButton(R.string.frg_wifilist_dlg_btn_i_know, new EnableMobileByHandClickListener(this, activity));
                    dialogBuilder.setOnCancelListener(new EnableMobileByHandCancelListener(this, activity));
                    AlertDialogBuilder dialog = dialogBuilder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    return;
                // Any code not listed above, such as 4, also ends the screen through
                // finishAndEnableWifi.
                default:
                    break;
            }
            ChinaNetAutoConnectActivity.finishAndEnableWifi(activity);
        }
    }
}
