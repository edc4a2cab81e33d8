/*
 * Handler for ChinaNetDemoActivity. Each known message code maps to one line of text written into
 * tvStatus, except 201, which instead refreshes tvTime from the activity's wifiApi.
 */
package com.zenlenix.wifilocating.chinanet;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zenlenix.wifilocating.R;

/**
 * Shows the demo's messages: 100 to 109 in the status line, 201 the time left.
 */
final class DemoHandler extends Handler {
    final ChinaNetDemoActivity activity;

    /**
     * With no Looper given, the handler binds to the looper of the thread that constructs it, and
     * it touches views, so that must be the main thread.
     */
    DemoHandler(ChinaNetDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String text;
        // Codes 101, 104 and 106 append msg.obj to a fixed prefix. Code 100 uses msg.obj as the
        // whole text, so it must carry a String or the cast throws. All other codes ignore obj.
        switch (msg.what) {
            case 100:
                text = (String) msg.obj;
                break;
            case 101:
                text = "登录结果：" + msg.obj;
                break;
            case 102:
                text = "连接已断开";
                break;
            case 103:
                text = "未连接ChinaNet";
                break;
            case 104:
                text = "授权检查：" + msg.obj;
                break;
            case 105:
                text = "账号或密码为空";
                break;
            case 106:
                text = "退出登录：" + msg.obj;
                break;
            case 107:
                text = "登录失败：未连接ChinaNet";
                break;
            case 108:
                text = "登录失败：未初始化";
                break;
            case 109:
                text = "已经登录";
                break;
            // 201 writes tvTime and returns at once, so the status line keeps its previous text.
            case 201:
                ((TextView) activity.findViewById(R.id.tvTime))
                        .setText(ChinaNetDemoActivity.formatDuration(activity.wifiApi.getTimeLeft()));
                return;
            // Unknown codes are dropped without touching either view.
            default:
                return;
        }
        ((TextView) activity.findViewById(R.id.tvStatus)).setText(text);
    }
}
