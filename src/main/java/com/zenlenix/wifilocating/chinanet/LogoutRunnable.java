/*
 * Releases the Wi-Fi API held by the listener that posted it, on that handler's thread.
 */
package com.zenlenix.wifilocating.chinanet;

final class LogoutRunnable implements Runnable {
    final LogoutStatusListener listener;

    LogoutRunnable(LogoutStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.api.release();
    }
}
