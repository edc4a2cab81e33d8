/*
 * Launcher entry that starts the home screen at once and closes itself without showing anything of
 * its own.
 */
package com.zenlenix.wifilocating.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher screen: opens the home screen and finishes.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing takes this screen off the back stack, so pressing back on the home screen does
        // not return here.
        finish();
    }
}
