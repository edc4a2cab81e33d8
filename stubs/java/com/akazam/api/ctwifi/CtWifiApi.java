// Stand-in for the ChinaNet portal sign-in SDK's sign-in API: a plain replacement so the
// app's code runs; it computes its answers from its inputs and the Wi-Fi state.
package com.akazam.api.ctwifi;

import android.content.Context;

public class CtWifiApi {

    private static final long SESSION_MILLIS = 2L * 60 * 60 * 1000;

    // The session is shared by all instances.
    private static boolean loggedIn;
    private static long loginTime;

    private Context context;
    private IDialerListener listener;
    private boolean initialised;

    public void init(Context context, IDialerListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        WifiUtil.init(context);
        initialised = true;
    }

    public int login(String account, String password, int timeout) {
        if (!initialised) {
            return -5;
        }
        int code;
        step(1);
        if (!WifiUtil.getInstance().isConnectChinaNet()) {
            code = -3;
        } else {
            step(2);
            if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
                code = -2;
            } else {
                step(3);
                synchronized (CtWifiApi.class) {
                    if (loggedIn) {
                        code = -1;
                    } else {
                        loggedIn = true;
                        loginTime = System.currentTimeMillis();
                        code = 0;
                    }
                }
            }
        }
        if (listener != null) {
            listener.onLoginResult(code);
        }
        return code;
    }

    private void step(int step) {
        if (listener != null) {
            listener.onLoginStatusMessage(step, step, 3);
        }
    }

    public boolean isLogined() {
        synchronized (CtWifiApi.class) {
            return loggedIn;
        }
    }

    public int getTimeLeft() {
        synchronized (CtWifiApi.class) {
            if (!loggedIn) {
                return 0;
            }
            long left = SESSION_MILLIS - (System.currentTimeMillis() - loginTime);
            return left > 0 ? (int) (left / 1000) : 0;
        }
    }

    public void logout(int flag) {
        boolean wasLoggedIn;
        synchronized (CtWifiApi.class) {
            wasLoggedIn = loggedIn;
            loggedIn = false;
            loginTime = 0;
        }
        if (listener != null) {
            listener.onLogoutStatusMessage(wasLoggedIn ? 101 : 102);
        }
    }

    public void release() {
        listener = null;
        context = null;
        initialised = false;
    }

    public interface IDialerListener {
        void onLoginResult(int result);

        void onLoginStatusMessage(int statusCode, int step, int totalStep);

        void onConnectionLost();

        void onLicenceStateMessage(int checkResult);

        void onLogoutStatusMessage(int statusCode);
    }
}
