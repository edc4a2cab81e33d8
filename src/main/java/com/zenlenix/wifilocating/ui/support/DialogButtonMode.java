/*
 * Read once in AlertDialogBuilder.onCreate to decide whether a negative button is added.
 */
package com.zenlenix.wifilocating.ui.support;

/**
 * one: the ok button only; two: ok and cancel.
 */
public enum DialogButtonMode {
    one, two
}
