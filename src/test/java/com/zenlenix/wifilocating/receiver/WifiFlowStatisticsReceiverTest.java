/*
 * Robolectric tests for WifiFlowStatisticsReceiver, which samples Wi-Fi bytes (total minus mobile
 * traffic) on a handler while Wi-Fi is connected and reports them as a wifi_flow_statistics entry.
 * send() delivers a network-state broadcast and returns the registered receiver, passSeconds()
 * moves the clock and runs that receiver's handler, and uploads() reads back the reports.
 */
package com.zenlenix.wifilocating.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.zenlenix.wifilocating.application.GlobalApplication;
import com.zenlenix.wifilocating.util.SupplicantStateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WifiFlowStatisticsReceiverTest {
    private static final long HOUR = 3600 * 1000L;
    private final GlobalApplication app = GlobalApplication.getInstance();

    @Before
    public void setCounters() {
        // Wi-Fi bytes: 5000 + 1000 - 2000 - 500 = 3500
        ShadowTrafficStats.setTotalRxBytes(5000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setMobileRxBytes(2000);
        ShadowTrafficStats.setMobileTxBytes(500);
    }

    /**
     * The detailed and coarse states are kept in step, and exactly one receiver must match, so
     * tests get the registered instance and can read its fields.
     */
    private WifiFlowStatisticsReceiver send(DetailedState state) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(state,
                ConnectivityManager.TYPE_WIFI, 0, true, state == DetailedState.CONNECTED
                        ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
        assertEquals(1, receivers.size());
        return (WifiFlowStatisticsReceiver) receivers.get(0);
    }

    /**
     * The private handler is read by reflection because its looper holds the delayed sampling
     * tasks; idling it after the clock moves runs every task now due, and zero seconds runs only
     * work that is already due.
     */
    private void passSeconds(WifiFlowStatisticsReceiver receiver, long seconds) throws Exception {
        Field field = WifiFlowStatisticsReceiver.class.getDeclaredField("handler");
        field.setAccessible(true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(((Handler) field.get(receiver)).getLooper()).idle();
    }

    private List<String> uploads() {
        return ShadowLog.getLogsForTag("StatisticsReporter").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("wifi_flow_statistics")).collect(Collectors.toList());
    }

    /**
     * Trace: there is no sample at 59 s, the first comes at 60 s, then one every 10 s, so nine
     * more steps give ten samples at 150 s. That brings one upload of ten 3500 values joined by
     * dashes, and the upload time is saved. A further minute adds no upload.
     */
    @Test
    public void connectedWifiIsSampledTenTimesThenUploaded() throws Exception {
        WifiFlowStatisticsReceiver receiver = send(DetailedState.CONNECTED);
        passSeconds(receiver, 59);
        assertTrue(receiver.flowSamples.isEmpty());
        passSeconds(receiver, 1);
        for (int i = 0; i < 9; i++) {
            passSeconds(receiver, 10);
        }
        assertEquals(List.of("wifi_flow_statistics:" + String.join("-", java.util.Collections.nCopies(10, "3500"))),
                uploads());
        assertTrue(app.getSettings().getLastFlowUploadTime() > 0);
        passSeconds(receiver, 60);
        assertEquals(1, uploads().size());
    }

    /**
     * Disconnecting after the samples at 60 s and 70 s uploads those two without waiting for ten.
     */
    @Test
    public void disconnectUploadsWhatThereIs() throws Exception {
        WifiFlowStatisticsReceiver receiver = send(DetailedState.CONNECTED);
        passSeconds(receiver, 60);
        passSeconds(receiver, 10);
        send(DetailedState.DISCONNECTED);
        passSeconds(receiver, 0);
        assertEquals(List.of("wifi_flow_statistics:3500-3500"), uploads());
        passSeconds(receiver, 60);
        assertEquals(1, uploads().size());
    }

    /**
     * A null flowSamples means sampling never started. Sampling is blocked when the last upload
     * was a minute short of four hours ago, and still blocked past four hours while
     * TrafficStatisticsConf has enabled set to false. It starts once that flag is true.
     */
    @Test
    public void waitsFourHoursAndObeysTheConfig() {
        app.getSettings().setLastFlowUploadTime(System.currentTimeMillis() - 4 * HOUR + 60000);
        assertNull(send(DetailedState.CONNECTED).flowSamples);

        app.getSettings().setLastFlowUploadTime(System.currentTimeMillis() - 4 * HOUR - 1);
        app.getSharedPreferences("TrafficStatisticsConf", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).commit();
        assertNull(send(DetailedState.CONNECTED).flowSamples);

        app.getSharedPreferences("TrafficStatisticsConf", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit();
        assertNotNull(send(DetailedState.CONNECTED).flowSamples);
    }

    @Test
    public void sampleIsNeverNegativeAndMissingCounterDropsSamples() {
        WifiFlowStatisticsReceiver receiver = new WifiFlowStatisticsReceiver();
        receiver.flowSamples = new ArrayList<Long>();
        // With mobile receive at 9000, 5000 + 1000 - 9000 - 500 = -3500, which is stored as 0; a
        // counter of -1, the TrafficStats value for unsupported, then empties the list and drops
        // that 0 too.
        ShadowTrafficStats.setMobileRxBytes(9000);
        WifiFlowStatisticsReceiver.recordFlowSample(receiver);
        assertEquals(List.of(0L), receiver.flowSamples);

        ShadowTrafficStats.setMobileTxBytes(-1);
        WifiFlowStatisticsReceiver.recordFlowSample(receiver);
        assertTrue(receiver.flowSamples.isEmpty());
    }

    @Test
    public void onlyHandshakeStatesCount() {
        for (SupplicantState state : SupplicantState.values()) {
            boolean handshake = state == SupplicantState.AUTHENTICATING || state == SupplicantState.ASSOCIATING
                    || state == SupplicantState.ASSOCIATED || state == SupplicantState.FOUR_WAY_HANDSHAKE
                    || state == SupplicantState.GROUP_HANDSHAKE;
            // Exactly these five states give true; COMPLETED, the state after the handshake is
            // done, is checked again on its own.
            assertEquals(state.toString(), handshake, SupplicantStateUtil.isHandshakeState(state));
        }
        assertFalse(SupplicantStateUtil.isHandshakeState(SupplicantState.COMPLETED));
    }
}
