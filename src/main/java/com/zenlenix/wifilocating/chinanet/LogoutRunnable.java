package com.zenlenix.wifilocating.chinanet;

final class LogoutRunnable implements Runnable {
    final LogoutStatusListener task;

    LogoutRunnable(LogoutStatusListener listener) {
        this.task = listener;
    }

    @Override
    public final void run() {
        // Releases the CtWifiApi of the listener that posted this runnable.
        this.task.api.release();
    }
}
