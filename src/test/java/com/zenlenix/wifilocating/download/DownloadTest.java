/*
 * Robolectric tests for AppDownloadManager and DownloadDispatcher: how the manager reacts to
 * package broadcasts for apps kept in DownloadStore, how it hands out notification slots, and how
 * the dispatcher delivers listener callbacks. A proxy listener appends one string per callback to
 * calls, so the tests can assert the exact order and thread of delivery. Broadcasts and
 * worker-thread events are queued on the main looper, so each test idles it before asserting.
 */
package com.zenlenix.wifilocating.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.zenlenix.wifilocating.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<String>();

    /**
     * Dynamic proxy that records any DownloadListener method and assumes an AppInfo as the first
     * argument. Object methods are answered, not recorded: equals is identity and hashCode is one
     * shared constant, so the dispatcher's lookups match only this instance.
     */
    private DownloadListener recorder() {
        return (DownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DownloadListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : (Object) method.getName().hashCode();
                    }
                    // For example, notifyProgress(info, 40) run on the main looper logs
                    // onDownloadProgress:a1:40; delivery on another thread would add off main, so
                    // an expected string without that suffix shows main-thread delivery.
                    calls.add(method.getName() + ":" + ((AppInfo) args[0]).getAppId() + (args.length > 1 ? ":" + args[1] : "")
                            + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
                    return null;
                });
    }

    /**
     * The row goes in before the manager is built, and the tests rely on that for appList to hold
     * it; the APK file itself is not created here.
     */
    private AppDownloadManager managerWithStoredApp(File file) {
        ContentValues row = new ContentValues();
        row.put("app_id", "a1");
        row.put("package_name", "com.demo.game");
        row.put("file_path", file.getPath());
        new DownloadStore(app).getWritableDatabase().insert(DownloadStore.TABLE, null, row);
        return new AppDownloadManager(app);
    }

    /**
     * Idling runs the receiver and anything it posts, so the assertions see the finished result.
     */
    private void broadcast(String action, String packageName) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Installing the stored app's package must remove every trace of it: the list entry, the
     * listener (told through onUninstall), its notification and slot, the APK, and the stored row.
     * It must also log one store-02 entry naming the app.
     */
    @Test
    public void installOfStoredAppDropsItEverywhere() throws Exception {
        File file = new File(app.getFilesDir(), "game.apk");
        file.createNewFile();
        AppDownloadManager manager = managerWithStoredApp(file);
        manager.dispatcher.addListener("a1", recorder());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int slot = manager.axisForAppId("a1");
        notifications.notify(slot, new Notification());

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.demo.game");

        assertTrue(manager.appList.isEmpty());
        assertEquals(List.of("onUninstall:a1"), calls);
        assertNull(shadowOf(notifications).getNotification(slot));
        // a2 gets the same number only because a1's slot was released and the lowest free slot is
        // handed out.
        assertEquals(slot, manager.axisForAppId("a2"));
        assertFalse(file.exists());
        assertTrue(new DownloadStore(app).loadApps().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("StatisticsReporter").stream()
                .anyMatch(l -> l.msg.startsWith("store-02") && l.msg.contains("\"apphid\":\"a1\"")));
        // A later start event must reach nobody, which shows the listener was dropped too.
        manager.dispatcher.notifyStart(new AppInfo("a1", "com.demo.game", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
    }

    @Test
    public void unrelatedPackageOnlyRefreshesSnapshot() throws Exception {
        AppDownloadManager manager = managerWithStoredApp(new File(app.getFilesDir(), "game.apk"));
        manager.dispatcher.addListener("a1", recorder());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other";
        // The package is installed before the broadcast so that the refreshed installedPackages
        // snapshot can contain it.
        shadowOf(app.getPackageManager()).installPackage(other);

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.other");

        assertTrue(manager.installedPackages.stream().anyMatch(p -> p.packageName.equals("com.other")));
        assertEquals(1, manager.appList.size());
        assertTrue(calls.isEmpty());
        assertEquals(1, new DownloadStore(app).loadApps().size());
    }

    /**
     * Trace: a gets first, b gets first+1, and a asked again keeps first; after a is released, c
     * takes first, and d, with first and first+1 both held, gets first+2.
     */
    @Test
    public void slotsGiveTheLowestFree() {
        AppDownloadManager manager = new AppDownloadManager(app);
        int first = manager.axisForAppId("a");
        assertEquals(first + 1, manager.axisForAppId("b"));
        assertEquals(first, manager.axisForAppId("a"));
        manager.releaseAxis("a");
        assertEquals(first, manager.axisForAppId("c"));
        assertEquals(first + 2, manager.axisForAppId("d"));
    }

    @Test
    public void dispatcherDeliversOnMainThreadUntilRemoved() throws Exception {
        DownloadDispatcher dispatcher = new DownloadDispatcher();
        DownloadListener listener = recorder();
        dispatcher.addListener("a1", listener);
        // A second add of the same listener must not double delivery: three events give three
        // entries.
        dispatcher.addListener("a1", listener);
        AppInfo info = new AppInfo("a1", "com.demo", "");
        Thread worker = new Thread(() -> {
            dispatcher.notifyStart(info);
            dispatcher.notifyProgress(info, 40);
            dispatcher.notifyError(info, new Exception("disk full"));
        });
        worker.start();
        // join makes sure all three events were sent, yet none is recorded until the main looper
        // runs them.
        worker.join();
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onDownloadStart:a1", "onDownloadProgress:a1:40", "onDownloadError:a1"), calls);

        dispatcher.removeListener(listener);
        dispatcher.notifyFinish(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, calls.size());
    }

    @Test(expected = NullPointerException.class)
    public void nullListenerIsRefused() {
        new DownloadDispatcher().addListener("a1", null);
    }
}
