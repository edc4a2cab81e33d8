/*
 * Drives the ChinaNet auto-connect screen, its query thread and the demo screen under Robolectric,
 * against a local HTTP server on port 8928 that answers the account query path. Each test sets the
 * next reply in answer and shapes Wi-Fi, mobile and alarm state through shadows. It then launches
 * the activity, idles the main looper and checks dialogs, toasts, started activities, handler
 * messages and the saved account config. Request bodies collect in queries so a test can count
 * them. The server is stopped and the SDK logged out after every test.
 */
package com.zenlenix.wifilocating.chinanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.akazam.api.ctwifi.CtWifiApi;
import com.elbebex.wifilocating.common.config.ChinaNet928Conf;
import com.elbebex.wifilocating.common.config.ConfigManager;
import com.sun.net.httpserver.HttpServer;
import com.zenlenix.wifilocating.R;
import com.zenlenix.wifilocating.ui.activity.WkBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ChinaNetAutoConnectTest {
    /**
     * Broadcast action of the scheduled logout receiver. Tests look up receivers by it to see
     * whether that receiver is still registered.
     */
    private static final String LOGOUT = "com.zenlenix.wifilocating.chinanet.LOGOUT";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Request bodies in arrival order. The server thread appends to this list, so tests read it
     * only after waitFor or a completed launch.
     */
    private final List<String> queries = new ArrayList<String>();
    private HttpServer server;
    /**
     * Body sent for every query. It must be set, through answer(...) or directly, before any query
     * arrives, because the handler calls getBytes on it.
     */
    private String answer;

    @Before
    public void setUp() throws Exception {
        // The shadow MediaPlayer needs media info registered for each data source it is given. A
        // one-second entry for the success sound lets the player be prepared and reach STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.zenlenix.wifilocating/"
                + R.raw.conn_suc_02), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Backlog 0 means the system default. The code under test is expected to send its account
        // query to this host and port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8928), 0);
        // Records the raw request body, then replies 200 with answer's bytes and their exact
        // length. Closing the exchange ends the response.
        server.createContext("/chinanet/query", exchange -> {
            queries.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops the server with no delay and logs the SDK out, so the next test starts logged out;
        // several tests check isLogined.
        server.stop(0);
        new CtWifiApi().logout(0);
    }

    /** The account server's encryption. */
    static String enc(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("zenlenixcnet928!".getBytes(StandardCharsets.UTF_8), "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps leading zeros, so 0x0a becomes 0a and every byte takes exactly two
            // characters, as the decoder's fixed pairs require.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Builds the query reply JSON: retCd 0, the flag, cd and pd encrypted (or left empty when the
     * input is empty), total 30, remain 12, a local auth URL and nextOpen. answer(5, "", "",
     * "20:00") gives flag 5 with empty credentials and nextOpen 20:00.
     */
    private void answer(int flag, String account, String password, String nextOpen) throws Exception {
        answer = "{\"retCd\":\"0\",\"flag\":" + flag + ",\"cd\":\"" + (account.isEmpty() ? "" : enc(account))
                + "\",\"pd\":\"" + (password.isEmpty() ? "" : enc(password)) + "\",\"total\":30,\"remain\":12,"
                + "\"aurl\":\"http://127.0.0.1/auth\",\"nextOpen\":\"" + nextOpen + "\"}";
    }

    /**
     * The ChinaNet config in ConfigManager. Tests save accounts into it and use accountIsAvaliable
     * to check whether a fetched account was stored.
     */
    private ChinaNet928Conf conf() {
        return ConfigManager.getInstance(app).getConfigStore().getConfig(ChinaNet928Conf.class);
    }

    /**
     * Launches the auto-connect activity for a config whose SSID is quoted, as WifiConfiguration
     * stores it. setup runs create, start and resume, and idle then runs anything posted during
     * them.
     */
    private ChinaNetAutoConnectActivity launch() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"ChinaNet\"";
        Intent intent = new Intent(app, ChinaNetAutoConnectActivity.class).putExtra("wifi_config", config);
        ChinaNetAutoConnectActivity activity =
                Robolectric.buildActivity(ChinaNetAutoConnectActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The main looper is paused, so posted messages and delayed timeouts run only when a test asks
     * for it.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times, 20 ms apart, for about six seconds. Each round idles the main looper
     * so results posted by background threads get handled. The test fails if the condition is
     * still false at the end.
     */
    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Makes WifiManager report a completed connection to ssid, broadcasts a CONNECTED Wi-Fi state,
     * then idles so the receivers run. The SSID is passed unquoted.
     */
    private void wifiConnected(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)));
        idle();
    }

    /**
     * Sets whether mobile data is enabled separately from whether a mobile network is connected.
     * It also makes that network the active one, so NetworkUtil.isMobileConnected and
     * isNetworkAvailable both follow connected.
     */
    private void mobile(boolean dataEnabled, boolean connected) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(dataEnabled);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
        shadowOf(connectivity).setActiveNetworkInfo(info);
    }

    /**
     * Reads the newest dialog's message from its tvMessage view, which suits dialogs whose message
     * is a custom view. Gives null when there is no dialog or no such view.
     */
    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.tvMessage);
        return message == null ? null : message.getText().toString();
    }

    private void waitForMessage(String text) throws Exception {
        waitFor(() -> text.equals(dialogMessage()));
    }

    /**
     * The newest dialog must be an AlertDialog; idling after the click lets the click's handlers
     * run.
     */
    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Shared start of several tests: saves an encrypted account, launches, reports a ChinaNet
     * connection and waits for the login-success message.
     */
    private ChinaNetAutoConnectActivity loggedInWithSavedAccount() throws Exception {
        conf().saveCnetAccount(enc("cn0001"), enc("008pass0001"));
        ChinaNetAutoConnectActivity activity = launch();
        wifiConnected("ChinaNet");
        waitForMessage(app.getString(R.string.cnet_login_success));
        return activity;
    }

    /**
     * A saved account must log in with no server query, start the success sound, and schedule a
     * logout two hours ahead.
     */
    @Test
    public void savedAccountConnectsLogsInAndSchedulesLogout() throws Exception {
        long start = System.currentTimeMillis();
        ChinaNetAutoConnectActivity activity = loggedInWithSavedAccount();

        assertTrue(new CtWifiApi().isLogined());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // 7200 * 1000L is two hours in ms; the 5 s tolerance covers the time between start and the
        // scheduling call.
        assertTrue(Math.abs(alarm.triggerAtTime - start - 7200 * 1000L) < 5000);
        assertTrue(queries.isEmpty());
    }

    /**
     * Firing the alarm's PendingIntent must log out and unregister the LOGOUT receiver.
     */
    @Test
    public void scheduledLogoutLogsOutOnceAndUnregisters() throws Exception {
        loggedInWithSavedAccount();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle();

        assertFalse(new CtWifiApi().isLogined());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(LOGOUT)).isEmpty());
    }

    /**
     * With mobile up and no saved account there is exactly one query, which is expected to carry
     * appId=A0002. The returned account is saved and then used to log in.
     */
    @Test
    public void fetchedAccountIsSavedThenUsed() throws Exception {
        mobile(true, true);
        answer(1, "cn0002", "009pass0002x", "");
        launch();
        waitFor(() -> conf().accountIsAvaliable());
        assertEquals(1, queries.size());
        assertTrue(queries.get(0).contains("appId=A0002"));

        wifiConnected("ChinaNet");
        waitForMessage(app.getString(R.string.cnet_login_success));
    }

    /**
     * Flag 1 with empty credentials and nextOpen "over" is expected to show the no-card message
     * and save no account.
     */
    @Test
    public void noAccountLeftShowsOver() throws Exception {
        mobile(true, true);
        answer(1, "", "", "over");
        launch();
        waitForMessage(app.getString(R.string.cnet_get_account_no_card_over));
        assertFalse(conf().accountIsAvaliable());
    }

    @Test
    public void queryFlagsBecomeMessages() throws Exception {
        List<Integer> seen = new ArrayList<Integer>();
        Handler recorder = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                seen.add(msg.what);
            }
        };
        // Pairs of reply flag and expected message what: 0 to 1, 2 to 2, 3 to 20, 4 to 21, 5 to
        // 22. Flag 9 posts nothing.
        int[][] flagToMessage = {{0, 1}, {2, 2}, {3, 20}, {4, 21}, {5, 22}, {9, -1}};
        for (int[] pair : flagToMessage) {
            answer(pair[0], "cn1", "003pw1", "");
            seen.clear();
            // Calling run directly makes the query on the test thread. Its message is handled only
            // at the idle that follows.
            new ChinaNetQueryThread(recorder).run();
            idle();
            assertEquals("flag " + pair[0], pair[1] < 0 ? List.of() : List.of(pair[1]), seen);
        }
        // The next three replies are flag 1 with an empty password, retCd 1, and a stopped server.
        // They are expected to post 3, 6 and 6 in order, and none of them saves an account.
        answer(1, "cn1", "", "");
        new ChinaNetQueryThread(recorder).run();
        answer = "{\"retCd\":\"1\"}";
        new ChinaNetQueryThread(recorder).run();
        server.stop(0);
        new ChinaNetQueryThread(recorder).run();
        idle();
        assertEquals(List.of(3, 6, 6), seen);
        assertFalse(conf().accountIsAvaliable());
    }

    @Test
    public void serverFlagsLeadToTheirScreens() throws Exception {
        mobile(true, true);
        answer(3, "", "", "");
        ChinaNetAutoConnectActivity activity = launch();
        waitFor(activity::isFinishing);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WkBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getDataString().startsWith("http://127.0.0.1/auth?"));

        answer(2, "", "", "");
        activity = launch();
        waitForMessage(app.getString(R.string.cnet_not_permit));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(WkBrowserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        answer(5, "", "", "20:00");
        launch();
        waitForMessage(app.getString(R.string.cnet_get_account_close, "20:00"));

        // A stopped server makes the query fail to connect, which is expected to finish the screen
        // with the failure toast.
        server.stop(0);
        activity = launch();
        waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.cnet_get_account_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileDataOffAsksThenOpensItAndQueries() throws Exception {
        mobile(false, false);
        answer(1, "cn0003", "003pw3", "");
        ChinaNetAutoConnectActivity declined = launch();
        assertEquals(app.getString(R.string.dlg_whether_open_mobile_conn_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());

        ChinaNetAutoConnectActivity activity = launch();
        click(DialogInterface.BUTTON_POSITIVE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        assertFalse(wifi.isWifiEnabled());
        // Mobile now reports connected, which lets the waiting query go ahead.
        mobile(false, true);
        waitFor(() -> conf().accountIsAvaliable());
        assertEquals(1, queries.size());
        // Connecting (with its timeout) starts once Wi-Fi is back on.
        waitFor(() -> wifi.isWifiEnabled() && activity.handler.hasMessages(12));
        wifiConnected("ChinaNet");
        waitForMessage(app.getString(R.string.cnet_login_success));
    }

    @Test
    public void mobileDataByHandGoesThroughSettings() throws Exception {
        mobile(true, true);
        answer(2, "", "", "");
        ChinaNetAutoConnectActivity activity = launch();
        activity.handler.sendEmptyMessage(24);
        idle();
        assertEquals(app.getString(R.string.frg_wifilist_dlg_msg_need_enable_mobile_net_byhand),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        IntentFilter settings = new IntentFilter(Settings.ACTION_WIRELESS_SETTINGS);
        // Intent.resolveActivity matches only filters that carry CATEGORY_DEFAULT, so the filter
        // needs it.
        settings.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName settingsApp = new ComponentName("com.android.settings", "Settings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settingsApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settingsApp, settings);
        activity = launch();
        activity.handler.sendEmptyMessage(24);
        idle();
        click(DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, opened.getAction());
        // Result code 0 is RESULT_CANCELED, the same as backing out of settings.
        shadowOf(activity).receiveResult(opened, 0, null);
        assertTrue(activity.handler.hasMessages(18));
    }

    @Test
    public void connectTimeoutRetriesOnceThenCancels() throws Exception {
        conf().saveCnetAccount(enc("cn0001"), enc("008pass0001"));
        ChinaNetAutoConnectActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.cnet_connect_chinanet_timeout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherNetworksFailAndCancelFinishes() throws Exception {
        conf().saveCnetAccount(enc("cn0001"), enc("008pass0001"));
        ChinaNetAutoConnectActivity activity = launch();
        wifiConnected("HomeNet");
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.cnet_login_failed), ShadowToast.getTextOfLatestToast());
        // The network that connecting added is removed again.
        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().isEmpty());

        launch();
        wifiConnected("ChinaNet-8A2F");
        // ChinaNet-8A2F passes NetworkUtil.isChinaNetSsid's prefix test, yet it is expected to be
        // rejected as not the real network, with no login.
        assertEquals(app.getString(R.string.cnet_not_a_truth_chinanet), dialogMessage());
        assertFalse(new CtWifiApi().isLogined());

        activity = launch();
        activity.connectDialog.cancel();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fetchedAccountWaitsForWifiOffTheMainThread() throws Exception {
        conf().saveCnetAccount(enc("cn0001"), enc("008pass0001"));
        ChinaNetAutoConnectActivity activity = launch();
        // Removes the connect timeout that launch queued, so a later message 12 can only come from
        // handling message 5.
        activity.handler.removeMessages(12);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        long start = System.nanoTime();
        // handleMessage is called directly on the test thread so its duration can be timed.
        activity.handler.handleMessage(Message.obtain(activity.handler, 5, new ChinaNetResult()));
        // Wi-Fi is first polled 500 ms after it is switched on; the screen must not wait for that.
        assertTrue(System.nanoTime() - start < 500_000_000L);
        waitFor(() -> activity.handler.hasMessages(12));
    }

    @Test
    public void failedSavedLoginOffersRetryAndNewAccount() throws Exception {
        mobile(true, true);
        answer(1, "cn0004", "004pw44", "");
        conf().saveCnetAccount(enc("cn0001"), enc("000"));
        ChinaNetAutoConnectActivity activity = launch();
        wifiConnected("ChinaNet");
        waitForMessage(app.getString(R.string.cnet_dlg_local_conn_failed));

        // Cancel is expected to show the connect dialog again and queue its timeout, message 12.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.connectDialog.isShowing());
        assertTrue(activity.handler.hasMessages(12));
        wifiConnected("ChinaNet");
        waitFor(() -> activity.connectDialog == null);
        assertEquals(app.getString(R.string.cnet_dlg_local_conn_failed), dialogMessage());

        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.hasAccount);
        waitFor(() -> queries.size() == 1);
    }

    @Test
    public void shareSavesScreenshotAndClosesWithTen() throws Exception {
        ChinaNetAutoConnectActivity activity = loggedInWithSavedAccount();
        click(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(com.zenlenix.wifilocating.ui.support.ScreenshotUtil.getFile("temp.png").length() > 0);
        assertEquals(10, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordBlobGivesItsLengthAndBadBlobStartsNothing() throws Exception {
        conf().saveCnetAccount(enc("cn0001"), enc("008pass0001"));
        ChinaNetAutoConnectActivity activity = launch();
        List<String> logins = new ArrayList<String>();
        // Swaps in an SDK that records the credentials and reports success, so no real login is
        // tried.
        activity.wifiApi = new CtWifiApi() {
            @Override
            public int login(String account, String password, int timeout) {
                logins.add(account + "/" + password);
                return 0;
            }
        };
        ChinaNetAutoConnectActivity.loginWithEncryptedAccount(activity, enc(" cn9 "), enc("008abcdefghXYZ"));
        activity.loginThread.join();
        assertEquals(List.of("cn9/abcdefgh"), logins);

        // Cleared so that a null afterwards shows neither bad call started a thread.
        activity.loginThread = null;
        ChinaNetAutoConnectActivity.loginWithEncryptedAccount(activity, enc("cn9"), "not hex");
        ChinaNetAutoConnectActivity.loginWithEncryptedAccount(activity, enc("cn9"), enc("x8"));
        assertNull(activity.loginThread);
    }

    @Test
    public void wifiBroadcastsActOnlyRightAfterConnecting() throws Exception {
        conf().saveCnetAccount(enc("cn0001"), enc("008pass0001"));
        ChinaNetAutoConnectActivity activity = launch();
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        ChinaNetMessageHandler handler = activity.handler;
        BooleanSupplier acted = () -> handler.hasMessages(8) || handler.hasMessages(13) || handler.hasMessages(23);
        handler.handleMessage(Message.obtain(handler, 12));
        handler.onWifiBroadcast(connected);
        assertFalse(acted.getAsBoolean());

        idle();
        handler.onWifiBroadcast(connected);
        assertTrue(acted.getAsBoolean());
    }

    @Test
    public void loginResultMinusOneFollowsTheSession() throws Exception {
        conf().saveCnetAccount(enc("cn0001"), enc("008pass0001"));
        ChinaNetAutoConnectActivity activity = launch();
        boolean[] logined = {true};
        activity.wifiApi = new CtWifiApi() {
            @Override
            public boolean isLogined() {
                return logined[0];
            }
        };
        LoginStatusListener listener = new LoginStatusListener(activity);
        listener.onLoginResult(-1);
        assertTrue(activity.handler.hasMessages(10));
        activity.handler.removeMessages(10);
        logined[0] = false;
        listener.onLoginResult(-1);
        assertTrue(activity.handler.hasMessages(11));
        assertFalse(activity.handler.hasMessages(10));
    }

    @Test
    public void logoutAlarmFallsBackToTenMinutes() throws Exception {
        conf().saveCnetAccount(enc("cn0001"), enc("008pass0001"));
        ChinaNetAutoConnectActivity activity = launch();
        long start = System.currentTimeMillis();
        ChinaNetAutoConnectActivity.scheduleLogout(activity);
        long at = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime;
        assertTrue(Math.abs(at - start - 600 * 1000L) < 5000);
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(LOGOUT)).isEmpty());
    }

    @Test
    public void demoScreenRunsTheSdkByHand() throws Exception {
        ActivityController<ChinaNetDemoActivity> controller = Robolectric.buildActivity(ChinaNetDemoActivity.class).setup();
        ChinaNetDemoActivity demo = controller.get();
        TextView status = demo.findViewById(R.id.tvStatus);
        TextView time = demo.findViewById(R.id.tvTime);
        assertEquals("<account-1>", ((TextView) demo.findViewById(R.id.editUser)).getText().toString());
        demo.findViewById(R.id.btnChangeAccount).performClick();
        assertEquals("<password-2>", ((TextView) demo.findViewById(R.id.editPass)).getText().toString());

        demo.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> status.getText().toString().equals("未连接ChinaNet"));
        demo.findViewById(R.id.btninit).performClick();
        idle();
        assertEquals("初始化成功", status.getText().toString());
        demo.findViewById(R.id.btnScan).performClick();
        wifiConnected("ChinaNet");
        assertEquals("已连接ChinaNet", status.getText().toString());

        demo.findViewById(R.id.btnLogin).performClick();
        // A remaining time starting with 01:59: fits a two-hour session that began less than a
        // minute ago.
        waitFor(() -> status.getText().toString().equals("登录结果：0") && time.getText().toString().startsWith("01:59:"));
        demo.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> status.getText().toString().equals("已经登录"));
        demo.findViewById(R.id.btnLogout).performClick();
        idle();
        assertEquals("退出登录：101", status.getText().toString());
        demo.findViewById(R.id.btnclear).performClick();
        idle();
        assertEquals("清洁溜溜", status.getText().toString());
        demo.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> status.getText().toString().equals("登录失败：未初始化"));
        // After the activity is destroyed a further broadcast must leave the status unchanged, so
        // the demo has stopped listening.
        controller.pause().stop().destroy();
        wifiConnected("ChinaNet");
        assertEquals("登录失败：未初始化", status.getText().toString());
    }
}
