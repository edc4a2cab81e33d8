/*
 * Fluent builder that stores a title, a message, a positive button and a cancel listener, then
 * turns them into a one-button AlertDialogBuilder in create(). The dialog is returned without
 * being shown.
 */
package com.zenlenix.wifilocating.ui.support;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds an AlertDialogBuilder with a title, a text message and one button.
 */
public class AlertDialogBuilder2 {
    private final Context context;
    private int titleId;
    private int messageId;
    private int positiveTextId;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnCancelListener cancelListener;

    public AlertDialogBuilder2(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder2 setTitle(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public AlertDialogBuilder2 setMessage(int messageId) {
        this.messageId = messageId;
        return this;
    }

    public AlertDialogBuilder2 setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        positiveTextId = textId;
        positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder2 setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * Title and message ids are resolved here, so setTitle and setMessage must come first; an id
     * of 0 names no resource. The ok click is passed to positiveListener as BUTTON_POSITIVE with
     * no null check, so setPositiveButton is needed before ok can be pressed.
     */
    public AlertDialogBuilder create() {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setTitle(titleId);
        dialog.setMessage(context.getString(messageId));
        dialog.setButtonMode(DialogButtonMode.one);
        dialog.setButtonText(DialogButton.ok, positiveTextId);
        dialog.setButtonClickListener(new BaseDialogCallback() {
            @Override
            public boolean onConfirm() {
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                return true;
            }
        });
        // The dialog has no cancel button, so back or a touch outside is the only way to cancel
        // it, and this listener is how that is seen.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
