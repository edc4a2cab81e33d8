/*
 * Home screen that keeps a static reference to its live instance, so other code can reach it or
 * rebuild it. It also offers a static way to bring it to the front from any context.
 */
package com.zenlenix.wifilocating.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenlenix.wifilocating.R;
import com.zenlenix.wifilocating.application.GlobalApplication;

public class HomeActivity extends Activity {
    private static HomeActivity instance;

    /**
     * The running home screen, or null.
     */
    public static HomeActivity getInstance() {
        return instance;
    }

    public static void refreshHome() {
        if (instance != null) {
            // recreate must be called on the main thread. The static field points at the new
            // object once that object's onCreate runs.
            instance.recreate();
        }
    }

    /**
     * Brings the home screen to the front.
     */
    public static void resetTab() {
        Intent intent = new Intent(GlobalApplication.getInstance(), HomeActivity.class);
        // NEW_TASK is required because the application, not an Activity, starts the screen.
        // CLEAR_TOP drops any screens above an existing home, and SINGLE_TOP reuses that home
        // instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        GlobalApplication.getInstance().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After recreate, the newer instance may already have set the field, and this check keeps
        // the older one's destroy from clearing it.
        if (instance == this) {
            instance = null;
        }
    }
}
