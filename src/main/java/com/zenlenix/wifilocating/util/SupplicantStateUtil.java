/*
 * Tells whether a supplicant state belongs to a connection still being set up.
 */
package com.zenlenix.wifilocating.util;

import android.net.wifi.SupplicantState;

public class SupplicantStateUtil {

    /**
     * True for the states of a connection being set up: authenticating, associating and the
     * handshakes.
     */
    public static boolean isHandshakeState(SupplicantState state) {
        // A null state throws on the switch. COMPLETED, SCANNING, DISCONNECTED and all other
        // states give false, so a finished connection does not count.
        switch (state) {
            case AUTHENTICATING:
            case ASSOCIATING:
            case ASSOCIATED:
            case FOUR_WAY_HANDSHAKE:
            case GROUP_HANDSHAKE:
                return true;
            default:
                return false;
        }
    }
}
