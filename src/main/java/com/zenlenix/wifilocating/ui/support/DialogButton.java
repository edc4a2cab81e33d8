package com.zenlenix.wifilocating.ui.support;

/**
 * Chooses the text setButtonText changes; any value other than ok sets the cancel text.
 */
public enum DialogButton {
    ok, cancel
}
