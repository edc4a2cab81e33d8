/*
 * Queries the hotspot account once on a background thread and turns the reply into exactly one
 * message for the handler, or none. A failed request sends 6 with no payload. Otherwise the reply
 * fields are copied into a ChinaNetResult, which is sent as obj, and its flag picks the message
 * code. A granted account is first saved to the app's config store.
 */
package com.zenlenix.wifilocating.chinanet;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenlenix.wifilocating.application.GlobalApplication;
import com.elbebex.wifilocating.api.ChinaNetApi;
import com.elbebex.wifilocating.common.config.ChinaNet928Conf;
import com.elbebex.wifilocating.common.config.ConfigManager;

final class ChinaNetQueryThread extends Thread {
    Handler handler;

    public ChinaNetQueryThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        JSONObject queryResult = ChinaNetApi.queryAccount();
        if (!ChinaNetApi.isSuccess(queryResult)) {
            this.handler.sendMessage(Message.obtain(this.handler, 6));
            return;
        }
        // getIntValue gives 0 for a missing key, so a reply without flag is treated as flag 0 and
        // sent as message 1. Missing strings stay null.
        ChinaNetResult chinaNetResult = new ChinaNetResult();
        chinaNetResult.flag = queryResult.getIntValue("flag");
        chinaNetResult.account = queryResult.getString("cd");
        chinaNetResult.password = queryResult.getString("pd");
        chinaNetResult.total = queryResult.getIntValue("total");
        chinaNetResult.remain = queryResult.getIntValue("remain");
        chinaNetResult.authUrl = queryResult.getString("aurl");
        chinaNetResult.nextOpenTime = queryResult.getString("nextOpen");
        Message message;
        // Flag 0 gives 1, flag 1 gives 5 or 3, flag 2 gives 2, flag 3 gives 20, flag 4 gives 21
        // and flag 5 gives 22. Any other flag sends nothing, so the handler never hears back.
        switch (chinaNetResult.flag) {
            case 0:
                message = Message.obtain(this.handler, 1, chinaNetResult);
                this.handler.sendMessage(message);
                return;
            case 1:
                // Flag 1 without both account and password is reported as 3 rather than 5, and
                // nothing is saved.
                if (TextUtils.isEmpty(chinaNetResult.account) || TextUtils.isEmpty(chinaNetResult.password)) {
                    message = Message.obtain(this.handler, 3, chinaNetResult);
                    this.handler.sendMessage(message);
                    return;
                }
                // Saved before 5 is sent, so the stored account already exists when the handler
                // reacts.
                ConfigManager.getInstance(GlobalApplication.getInstance()).getConfigStore().getConfig(ChinaNet928Conf.class).saveCnetAccount(chinaNetResult.account, chinaNetResult.password);
                message = Message.obtain(this.handler, 5, chinaNetResult);
                this.handler.sendMessage(message);
                return;
            case 2:
                message = Message.obtain(this.handler, 2, chinaNetResult);
                this.handler.sendMessage(message);
                return;
            case 3:
                message = Message.obtain(this.handler, 20, chinaNetResult);
                this.handler.sendMessage(message);
                return;
            case 4:
                message = Message.obtain(this.handler, 21, chinaNetResult);
                this.handler.sendMessage(message);
                return;
            case 5:
                message = Message.obtain(this.handler, 22, chinaNetResult);
                this.handler.sendMessage(message);
                return;
            default:
                return;
        }
    }
}
