/*
 * Drives a one-screen flow that joins the Wi-Fi network passed in the "wifi_config" extra and logs
 * in to it through CtWifiApi, showing progress in a ConnectDialog. onCreate either uses an account
 * already held in ChinaNet928Conf (and posts message 7) or calls checkPermit, which needs mobile
 * data and starts ChinaNetQueryThread to fetch one. Wi-Fi broadcasts reach ChinaNetMessageHandler
 * through ForwardingReceiver, and the static helpers take the activity as an argument so that
 * handler and listener classes can act on its shared fields (handler, wifiApi, wifiManager,
 * wifiConfig, connectDialog). A successful login can arm an alarm whose broadcast logs out later,
 * even after the activity is gone.
 */
package com.zenlenix.wifilocating.chinanet;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.akazam.api.ctwifi.CtWifiApi;
import com.akazam.api.ctwifi.WifiUtil;
import com.zenlenix.wifilocating.R;
import com.zenlenix.wifilocating.application.GlobalApplication;
import com.zenlenix.wifilocating.logging.AppLogger;
import com.zenlenix.wifilocating.logging.StatisticsReporter;
import com.zenlenix.wifilocating.ui.activity.HomeActivity;
import com.zenlenix.wifilocating.ui.support.AlertDialogBuilder;
import com.zenlenix.wifilocating.ui.support.DialogButton;
import com.zenlenix.wifilocating.ui.support.ScreenshotUtil;
import com.zenlenix.wifilocating.util.FileUtil;
import com.zenlenix.wifilocating.util.NetworkUtil;
import com.zenlenix.wifilocating.util.StorageConfig;
import com.zenlenix.wifilocating.util.StringCipher;
import com.zenlenix.wifilocating.util.StringCipherFactory;
import com.zenlenix.wifilocating.util.WifiConnectManager;
import com.elbebex.wifilocating.common.config.ChinaNet928Conf;
import com.elbebex.wifilocating.common.config.ConfigManager;

import java.io.File;

public class ChinaNetAutoConnectActivity extends Activity {
    /**
     * Logger tagged "chinanet", created first in onCreate so every later step can log.
     */
    AppLogger logger;

    /**
     * Progress dialog; recreated by showConnectDialog whenever it is null or hidden, and set to
     * null by dismissConnectDialog.
     */
    ConnectDialog connectDialog;
    private ChinaNet928Conf chinaNetConf;
    CtWifiApi wifiApi;
    WifiManager wifiManager;
    ChinaNetMessageHandler handler;
    /**
     * Target network from the launching intent; a networkId of -1 means it is not yet in the
     * system's saved networks.
     */
    WifiConfiguration wifiConfig;

    MediaPlayer mediaPlayer;

    String account;
    String password;
    /**
     * Worker started by loginWithEncryptedAccount; onDestroy interrupts it if it is still alive.
     */
    ChinaNetLoginThread loginThread;

    /**
     * The request code of the system settings screen; its result continues the flow with
     * message 18.
     */
    static final int SETTINGS_REQUEST_CODE = 1;
    /**
     * State flags read by the helper classes; destroyed turns true only at the end of onDestroy.
     */
    boolean connecting = false;
    boolean hasAccount = false;
    boolean destroyed = false;

	/**
	 * Both are built at field initialisation with this activity, but the receiver calls handler,
	 * so it must not be registered before onCreate assigns handler.
	 */
	private BroadcastReceiver networkReceiver = new ForwardingReceiver(this);
	private WifiUtil.IWifiListener wifiListener = new ChinaNetWifiListener(this);

    /**
     * Saves a screenshot of the dialog over HomeActivity as "temp.png", offers it through a send
     * chooser with the share text, then closes the dialog and ends the activity with result 10.
     */
    static void shareScreenshot(ChinaNetAutoConnectActivity activity, Dialog dialog) {
        ScreenshotUtil.saveScreenshot("temp.png", HomeActivity.getInstance(), dialog);
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = ScreenshotUtil.getFile("temp.png");
        // Without external storage the file sits in app-private storage, so its mode is widened so
        // the receiving app can open the file URI.
        if (file.exists() && !StorageConfig.hasExternalStorage) {
            FileUtil.chmod("777", file.getAbsolutePath());
        }
        String content = activity.getResources().getString(R.string.cnet_share_content);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent,
                activity.getResources().getString(R.string.cnet_share_title)));
        dialog.dismiss();
        activity.setResult(10);
        activity.finish();
    }

    /**
     * Decrypts the account and password with cipher 0 and starts ChinaNetLoginThread, which
     * reports back through the activity's handler.
     */
    static void loginWithEncryptedAccount(ChinaNetAutoConnectActivity activity, String encryptedAccount,
            String encryptedPassword) {
        activity.connectDialog.setStatusText(activity.getString(R.string.cnet_connect_chinanet_success));
        StringCipher cipher = StringCipherFactory.getCipher(0);
        String account;
        String password;
        try {
            account = cipher.decrypt(encryptedAccount).trim();
            String decrypted = cipher.decrypt(encryptedPassword);
            // the first three characters hold the password length
            password = decrypted.substring(3, Integer.parseInt(decrypted.substring(0, 3)) + 3);
        } catch (Exception e) {
            // On any decryption or parsing failure no login thread starts; the status text set
            // above stays on screen.
            return;
        }
        activity.logger.d("login by account: " + account);
        activity.loginThread = new ChinaNetLoginThread(activity.handler, activity.wifiApi, account, password);
        activity.loginThread.start();
    }

    /**
     * Shows the progress dialog, then asks the user to turn on mobile data when it is neither
     * enabled nor connected; otherwise it starts the account query, whose result arrives at
     * handler.
     */
    final void checkPermit() {
        logger.d("-------checkPermit-------");
        showConnectDialog();
        if (!NetworkUtil.isMobileDataEnabled() && !NetworkUtil.isMobileConnected()) {
            dismissConnectDialog();
            // The dialog is dismissed first so the yes/no prompt is not stacked under it;
            // cancelling the prompt finishes the activity via OnCancelFinishListener.
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setButtonText(DialogButton.ok, R.string.btn_yes);
            builder.setButtonText(DialogButton.cancel, R.string.btn_no);
            builder.setButtonClickListener(new DialogButtonCallback(this));
            builder.setOnCancelListener(new OnCancelFinishListener(this));
            builder.setTitle(R.string.dlg_whether_open_mobile_conn_title);
            builder.setMessage(getString(R.string.dlg_whether_open_mobile_conn_msg));
            builder.show();
        } else {
            connectDialog.setStatusText(getString(R.string.cnet_permit_query));
            connectDialog.setQuota(0, 0);
            logger.d("get account");
            ChinaNetQueryThread thread = new ChinaNetQueryThread(handler);
            thread.start();
        }
    }

    /**
     * Creates a new dialog only when none is showing, so repeated calls do not stack dialogs;
     * cancelling it goes to OnCancelLogoutListener.
     */
    final void showConnectDialog() {
        if (connectDialog == null || !connectDialog.isShowing()) {
            logger.d("new CMCCConnectDialog");
            connectDialog = new ConnectDialog(this);
            connectDialog.setOnCancelListener(new OnCancelLogoutListener (this));
            connectDialog.show();
        }

    }

    final void dismissConnectDialog() {
        if (connectDialog != null) {
            logger.d("dismissConnnectDialog");
            connectDialog.dismiss();
            connectDialog = null;
        }
    }

    // turns wifi off and lets a worker thread bring mobile data up
    static void restartWifi(ChinaNetAutoConnectActivity activity) {
        // Only a network the system already knows has an id to disable.
        if (activity.wifiConfig.networkId != -1) {
            activity.wifiManager.disableNetwork(activity.wifiConfig.networkId);
        }
        activity.wifiManager.setWifiEnabled(false);
        new MobileDataOpenerThread(activity).start();
    }

    /**
     * Finishes first, then turns Wi-Fi back on if it was left off.
     */
    static void finishAndEnableWifi(ChinaNetAutoConnectActivity activity) {
        activity.finish();
        if (!activity.wifiManager.isWifiEnabled()) {
            activity.wifiManager.setWifiEnabled(true);
        }
    }

    static void connectWifi(ChinaNetAutoConnectActivity activity) {
        WifiConfiguration config = activity.wifiConfig;
        activity.logger.d("connect to wifi");
        // Lets WifiConnectManager prepare before the network is enabled below.
        WifiConnectManager.getInstance().prepareConnect();
        // A known network is re-enabled as is; otherwise it is added first and keeps its new id.
        // Either way it is saved and reconnected.
        if (config.networkId != -1) {
            activity.wifiManager.enableNetwork(config.networkId, true);
            activity.wifiManager.saveConfiguration();
            activity.wifiManager.reconnect();
        } else {
            int networkId = activity.wifiManager.addNetwork(config);
            config.networkId = networkId;
            activity.wifiManager.enableNetwork(networkId, true);
            activity.wifiManager.saveConfiguration();
            activity.wifiManager.reconnect();
        }
        // connection timeout check
        activity.handler.sendMessageDelayed(Message.obtain(activity.handler, 12), 20000L);
    }

    /**
     * Forgets the saved network when it has an id, and disconnects in both cases.
     */
    static void removeWifiConfig(ChinaNetAutoConnectActivity activity) {
        if (activity.wifiConfig.networkId != -1) {
            activity.wifiManager.removeNetwork(activity.wifiConfig.networkId);
        }
        activity.wifiManager.disconnect();
    }

    /**
     * Does nothing when the player was not created.
     */
    static void playConnectedSound(ChinaNetAutoConnectActivity activity) {
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.start();
        }
    }

    // schedules an automatic logout when the remaining online time runs out
    static void scheduleLogout(ChinaNetAutoConnectActivity activity) {
        // The value is in seconds: it is logged divided by 60 and multiplied by 1000 for the
        // alarm; e.g. 1800 arms the alarm 1,800,000 ms ahead.
        int timeLeft = activity.wifiApi.getTimeLeft();
        activity.logger.d("\u5269\u4f59\u65f6\u957f\uff08\u5206\u949f\uff09:" + timeLeft / 60.0F);
        // A zero or negative remaining time falls back to 600 s (ten minutes) and is reported as
        // an event.
        if (timeLeft <= 0) {
            timeLeft = 600;
            activity.logger.d("\u4fee\u6b63\u5269\u4f59\u65f6\u957f\uff08\u5206\u949f\uff09:10.0");
            StatisticsReporter.getInstance().onEvent("cntlt0");
        }
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenlenix.wifilocating.chinanet.LOGOUT");
        // The receiver is registered on the application context so it can still get the broadcast
        // after this activity is destroyed; it unregisters itself once it runs.
        activity.getApplication().registerReceiver(new LogoutBroadcastReceiver(), filter);
        Intent logoutIntent = new Intent();
        logoutIntent.setAction("com.zenlenix.wifilocating.chinanet.LOGOUT");
        // Request code 101 with FLAG_CANCEL_CURRENT replaces any earlier pending logout, so only
        // the latest alarm fires; RTC_WAKEUP fires it even while the device sleeps.
        PendingIntent broadcast = PendingIntent.getBroadcast(activity.getApplication(), 101, logoutIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeLeft * 1000, broadcast);
    }

    /**
     * Resets the account flag and always returns false.
     */
    static boolean clearHasAccount(ChinaNetAutoConnectActivity activity) {
        activity.hasAccount = false;
        return false;
    }

    /**
     * Dismisses the dialog before finishing so it is not left attached to a finished window.
     */
    @Override
    public void finish() {
        dismissConnectDialog();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SETTINGS_REQUEST_CODE:
                // Only the settings screen's result is handled; any other request code is ignored.
                handler.sendEmptyMessage(18);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppLogger.getLogger("chinanet");
        logger.d("------onCreate-----");
        wifiConfig = getIntent().getParcelableExtra("wifi_config");
        // The handler is created before the receiver is registered because ForwardingReceiver
        // sends every broadcast straight to it.
        handler = new ChinaNetMessageHandler(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, filter);            
        
        // finish() only marks the activity to close; the rest of onCreate still runs.
        if (wifiConfig == null) {
            finish();
        }
       
        connectDialog = new ConnectDialog(this);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiApi = new CtWifiApi();
        WifiUtil.init(this);
        WifiUtil.getInstance().addListener(wifiListener);
        // The API is initialised with LoginStatusListener, and the dialog is shown, before any
        // step that may post login messages.
        wifiApi.init(this, new LoginStatusListener(this));
        showConnectDialog();

        chinaNetConf = ConfigManager.getInstance(getApplication()).getConfigStore().getConfig(ChinaNet928Conf.class);
        // With a stored account, the permit and account steps are marked done and message 7
        // continues the flow; otherwise checkPermit fetches an account first.
        if (chinaNetConf.accountIsAvaliable()) {
            this.account = chinaNetConf.getCnetAccount();
            this.password = chinaNetConf.getCnetPwd();
            connectDialog.finishPermitStep();
            connectDialog.finishAccountStep();
            connectDialog.setStatusText(getString(R.string.cnet_get_account_success));
            handler.sendEmptyMessage(7);
            StatisticsReporter.getInstance().onEvent("conchnbyown");
            hasAccount = true;
        } else {
            checkPermit();
        }
        AudioManager audioMgr = (AudioManager) (this.getSystemService(Context.AUDIO_SERVICE));
        // The connection sound plays on the music stream, with the volume set from that stream's
        // current level.
        mediaPlayer = MediaPlayer.create(this, R.raw.conn_suc_02);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        int voulme = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        mediaPlayer.setVolume(voulme, voulme);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a login still running so it does not report to a destroyed activity.
        if (loginThread != null && loginThread.isAlive()) {
            loginThread.interrupt();
        }
        wifiApi.release();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        unregisterReceiver(networkReceiver);
        WifiUtil.getInstance().removeListener(wifiListener);
        destroyed = true;
        logger.d("------onDestroy-----");
    }

    /**
     * Handles the alarm set by scheduleLogout; it logs out only if WifiUtil still reports
     * isConnectChinaNet.
     */
    public static final class LogoutBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("com.zenlenix.wifilocating.chinanet.LOGOUT".equals(intent.getAction())) {
                Handler handler = new Handler();
                try {
                    if (WifiUtil.getInstance().isConnectChinaNet()) {
                        // A fresh CtWifiApi is used because the activity's instance may already be
                        // released; LogoutStatusListener gets it together with a Handler on the
                        // receiving thread.
                        CtWifiApi wifiApi = new CtWifiApi();
                        wifiApi.init(context, new LogoutStatusListener(this, handler, wifiApi));
                        wifiApi.logout(0);
                        return;
                    }
                    return;
                } finally {
                    // Runs on both return paths, so the receiver is removed after its one logout
                    // check.
                    GlobalApplication.getInstance().unregisterReceiver(this);
                }
            }
        }   
    }
}
