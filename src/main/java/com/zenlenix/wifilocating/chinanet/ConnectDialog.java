/*
 * The dialog's views are looked up once in the constructor from dlg_cnet_connect. The
 * package-private setters only change those views, so they must be called on the main thread.
 */
package com.zenlenix.wifilocating.chinanet;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlenix.wifilocating.R;

/**
 * Progress of the ChinaNet connect: the permit and account steps, a status line and the quota of
 * free accounts.
 */
final class ConnectDialog extends Dialog {
    private final CheckBox permitStep;
    private final CheckBox accountStep;
    private final TextView status;
    private final TextView quota;

    ConnectDialog(Context context) {
        super(context);
        setTitle(R.string.cnet_title);
        setContentView(R.layout.dlg_cnet_connect);
        // findViewById finds these views only because setContentView has already inflated the
        // layout; moving these lines above it would leave every field null.
        permitStep = (CheckBox) findViewById(R.id.cbPermitStep);
        accountStep = (CheckBox) findViewById(R.id.cbAccountStep);
        status = (TextView) findViewById(R.id.tvStatus);
        quota = (TextView) findViewById(R.id.tvQuota);
    }

    void setStatusText(String text) {
        status.setText(text);
    }

    void setQuota(int total, int remain) {
        // The format receives remain before total. For total 10 and remain 3, cnet_quota gets 3 as
        // its first argument and 10 as its second.
        quota.setText(getContext().getString(R.string.cnet_quota, remain, total));
    }

    void finishPermitStep() {
        // Checking the box marks the step as done; nothing in this class unchecks it.
        permitStep.setChecked(true);
    }

    void finishAccountStep() {
        accountStep.setChecked(true);
    }
}
