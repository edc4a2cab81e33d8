/*
 * Launching WelcomeActivity must start HomeActivity and finish itself, and the HomeActivity built
 * from that start must be the one its static getInstance returns.
 */
package com.zenlenix.wifilocating.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void launcherOpensHomeAndFinishes() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Replaying the captured intent builds HomeActivity the way the launch would.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertSame(home, HomeActivity.getInstance());
    }
}
