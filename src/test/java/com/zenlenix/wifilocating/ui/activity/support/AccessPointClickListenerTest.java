/*
 * Tests how AccessPointClickListener handles a tap, which depends on a token stored under token in
 * the user preferences. With a token, the tap reports wk014, destroys the current HomeActivity and
 * starts a new one with FLAG_ACTIVITY_CLEAR_TOP; without one, it does nothing.
 */
package com.zenlenix.wifilocating.ui.activity.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenlenix.wifilocating.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AccessPointClickListenerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withTokenReportsRefreshesAndFrontsHome() {
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("token", "t1").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // A null view is passed, so the outcome cannot depend on the clicked view; idling runs
        // whatever the click queued on the main looper before the checks.
        new AccessPointClickListener(new AccessPoint()).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.isDestroyed());
        assertNotSame(home, HomeActivity.getInstance());
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(ShadowLog.getLogsForTag("StatisticsReporter").stream().anyMatch(l -> l.msg.equals("wk014")));
    }

    @Test
    public void withoutTokenDoesNothing() {
        // No token was written in this test, so the HomeActivity built here must stay current,
        // nothing may be started and no statistics entry may be logged.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        new AccessPointClickListener(new AccessPoint()).onClick(null);

        assertSame(home, HomeActivity.getInstance());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("StatisticsReporter").isEmpty());
    }
}
