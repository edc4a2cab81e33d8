/*
 * Tests what a tapped notification leads to through NotifyAssActivity and NotifyIntentService. Two
 * notifications (ids 1 and 7) are posted first so the tests can tell clearing all of them apart
 * from clearing one. The intent's action decides the outcome: the follow action records that the
 * prompt is never shown again and sends itself back as a broadcast; a view intent opens its URI;
 * and an intent with no action, or the service's to-welcome action, opens WelcomeActivity.
 */
package com.zenlenix.wifilocating.ui.activity.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenlenix.wifilocating.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void postNotification() {
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new Notification());
        notifications.notify(7, new Notification());
    }

    /**
     * Besides saving never_show, this path must clear both notifications, broadcast
     * follow_our_weixin again with clickFromNoti set to true, and finish the activity.
     */
    @Test
    public void followWeixinSavesNeverShowCancelsAndBroadcasts() {
        NotifyAssActivity activity = Robolectric.buildActivity(NotifyAssActivity.class,
                new Intent("follow_our_weixin")).setup().get();
        assertTrue(app.getSharedPreferences("WeixinToastConf", Context.MODE_PRIVATE)
                .getBoolean("never_show", false));
        assertEquals(0, shadowOf(notifications).size());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("follow_our_weixin", sent.getAction());
        assertTrue(sent.getBooleanExtra("clickFromNoti", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapWithUriOpensIt() {
        Uri uri = Uri.parse("http://127.0.0.1/news");
        NotifyAssActivity activity = Robolectric.buildActivity(NotifyAssActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(uri, next.getData());
        // One of the two notifications stays, so this path cancels only one.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void plainTapOpensWelcome() {
        NotifyAssActivity activity = Robolectric.buildActivity(NotifyAssActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void serviceOpensWelcomeOrKeywordPage() {
        NotifyIntentService service = Robolectric.setupService(NotifyIntentService.class);
        // onHandleIntent is called directly, so the work runs on the test thread and its effects
        // can be asserted right after the call.
        service.onHandleIntent(new Intent("com.zenlenix.wifilocating.notify.towelcome"));
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, shadowOf(notifications).size());

        Uri uri = Uri.parse("http://127.0.0.1/keyword");
        // The keyword action forwards its data as an ACTION_VIEW intent; the notification count is
        // checked only after the welcome action above.
        service.onHandleIntent(new Intent("com.zenlenix.wifilocating.notify.tokeyword", uri));
        Intent next = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(uri, next.getData());
    }
}
