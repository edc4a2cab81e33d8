// Stand-in for the ChinaNet portal sign-in SDK's Wi-Fi helper: a plain replacement so the
// app's code runs; it computes its answers from its inputs and the Wi-Fi state.
package com.akazam.api.ctwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiUtil {

    private static WifiUtil instance;

    private final Context context;
    private final List<IWifiListener> listeners = new ArrayList<>();
    private BroadcastReceiver receiver;
    private boolean scanning;

    private WifiUtil(Context context) {
        this.context = context;
    }

    // One helper for the application.
    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new WifiUtil(application);
        }
    }

    public static synchronized WifiUtil getInstance() {
        return instance;
    }

    public void addListener(IWifiListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            if (receiver != null) {
                return;
            }
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    dispatch(intent);
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
    }

    // The receiver goes once the last listener is removed.
    public void removeListener(IWifiListener listener) {
        BroadcastReceiver old;
        synchronized (listeners) {
            listeners.remove(listener);
            if (!listeners.isEmpty() || receiver == null) {
                return;
            }
            old = receiver;
            receiver = null;
        }
        context.unregisterReceiver(old);
    }

    private void dispatch(Intent intent) {
        String action = intent.getAction();
        List<IWifiListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_DISABLED) {
                for (IWifiListener l : copy) {
                    l.onWifiDisable();
                }
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            boolean connected = info != null && info.isConnected();
            for (IWifiListener l : copy) {
                l.onStateChange(connected);
            }
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
            for (IWifiListener l : copy) {
                l.OnSetRSSI(rssi);
            }
        }
    }

    public boolean isConnectChinaNet() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSupplicantState() != SupplicantState.COMPLETED) {
            return false;
        }
        String ssid = info.getSSID();
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return "ChinaNet".equals(ssid);
    }

    public void StartScan() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            scanning = true;
            wm.startScan();
        }
    }

    public void StopScan() {
        scanning = false;
    }

    public interface IWifiListener {
        void onWifiDisable();

        void onStateChange(boolean isWifiConnected);

        void onObtainIp();

        void OnSetRSSI(int RSSI);

        void OnLinkSpeed(int linkSpeed);
    }
}
