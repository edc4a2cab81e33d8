/*
 * Dialog that gathers button texts, the button count, a click callback and emphasis on ok through
 * setters, then applies them only when the dialog is first created. Both buttons share one
 * listener that sends the positive button to onConfirm and any other button to onCancel. The
 * callback's return values are not used. AlertDialogBuilder2 builds the one-button form of this
 * dialog.
 */
package com.zenlenix.wifilocating.ui.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.zenlenix.wifilocating.R;

/**
 * The app's dialog: a title, a message view and an ok button, with a cancel button in mode two.
 */
public class AlertDialogBuilder extends AlertDialog {
    private int okTextId = R.string.btn_ok;
    private int cancelTextId = R.string.btn_cancel;
    private DialogButtonMode buttonMode = DialogButtonMode.two;
    private BaseDialogCallback callback;
    private boolean okHighlighted;

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public void setButtonText(DialogButton button, int textId) {
        if (button == DialogButton.ok) {
            okTextId = textId;
        } else {
            cancelTextId = textId;
        }
    }

    public void setButtonMode(DialogButtonMode mode) {
        buttonMode = mode;
    }

    public void setMessageView(View view) {
        setView(view);
    }

    public void setButtonClickListener(BaseDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the ok button as the highlighted one.
     */
    public void applyButtonStyle() {
        okHighlighted = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            // With no callback set, a click only closes the dialog.
            if (callback == null) {
                return;
            }
            if (which == BUTTON_POSITIVE) {
                callback.onConfirm();
            } else {
                callback.onCancel();
            }
        };
        // Buttons are added before super.onCreate, which builds the layout with its buttons.
        // Because onCreate runs only once, setters called after the first show have no effect.
        setButton(BUTTON_POSITIVE, getContext().getText(okTextId), listener);
        if (buttonMode == DialogButtonMode.two) {
            setButton(BUTTON_NEGATIVE, getContext().getText(cancelTextId), listener);
        }
        super.onCreate(savedInstanceState);
        // getButton only returns a button once super.onCreate has built it, so the bold face is
        // applied here. applyButtonStyle must therefore be called before the first show.
        if (okHighlighted) {
            getButton(BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
