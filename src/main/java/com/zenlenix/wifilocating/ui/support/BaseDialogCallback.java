/*
 * Default no-op button callbacks that subclasses override. AlertDialogBuilder ignores the booleans
 * they return.
 */
package com.zenlenix.wifilocating.ui.support;

/**
 * Button callbacks of AlertDialogBuilder: ok calls onConfirm, cancel calls onCancel.
 */
public class BaseDialogCallback {

    public boolean onConfirm() {
        return true;
    }

    public boolean onCancel() {
        return true;
    }
}
