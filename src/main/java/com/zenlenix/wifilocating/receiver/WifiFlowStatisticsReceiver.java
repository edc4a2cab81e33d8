/*
 * Samples Wi-Fi traffic driven by Wi-Fi state broadcasts and reports the samples as a statistics
 * event, gated by a four-hour interval since the last upload. onReceive drops a broadcast while
 * the last upload is under four hours old or the traffic statistics config is disabled. Otherwise
 * it lazily starts a background HandlerThread with a FlowStatisticsHandler and turns state changes
 * into MSG_STOP or delayed MSG_START messages. The static recordFlowSample and uploadRecords share
 * the receiver's flowSamples list. uploadRecords stores the upload time that the four-hour gate
 * reads.
 */
package com.zenlenix.wifilocating.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.TrafficStats;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.Process;

import com.zenlenix.wifilocating.application.GlobalApplication;
import com.zenlenix.wifilocating.logging.StatisticsReporter;
import com.zenlenix.wifilocating.util.SupplicantStateUtil;
import com.elbebex.wifilocating.common.config.ConfigManager;
import com.elbebex.wifilocating.common.config.TrafficStatisticsConf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WifiFlowStatisticsReceiver extends BroadcastReceiver {

	private final String tag = "WifiFlowStatisticsReceiver";

	private FlowStatisticsHandler handler;
	/**
	 * Set on each network-state broadcast; while it is true, supplicant handshake states are
	 * ignored, so they cannot override the connected state.
	 */
	private AtomicBoolean wifiConnected = new AtomicBoolean(false);

	// MessageID
	static final int MSG_START = 0x0;
	static final int MSG_SAMPLE = 0x01;
	static final int MSG_STOP = 0x02;// 停止取样
	static final int MAX_RECORDS = 0x0a;
	static final int SAMPLE_INTERVAL_MS = 10000;
	/**
	 * Created together with the handler on the first broadcast that passes both gates, so it is
	 * null before then; uploadRecords checks for that null.
	 */
	List<Long> flowSamples;

	/**
	 * 60 × 60 × 4 × 1000 = 14,400,000 ms.
	 */
	private final long RECORD_INTERVAL_MS = 60 * 60 * 4 * 1000L;// 每隔４个小时记录一次

	@Override
	public void onReceive(Context context, Intent intent) {
		long lastRecordTime = GlobalApplication.getInstance().getSettings().getLastFlowUploadTime();
		long now = System.currentTimeMillis();
		// Example: a last upload at 10,000,000 ms and now at 20,000,000 ms gives 10,000,000 <
		// 14,400,000, so the broadcast is ignored.
		if (now - lastRecordTime < RECORD_INTERVAL_MS) {
			return;
		}
		if (!ConfigManager.getInstance(GlobalApplication.getInstance()).getConfigStore()
				.getConfig(TrafficStatisticsConf.class).isEnabled()) {
			return;
		}

		// The thread is started before getLooper is called, because HandlerThread.getLooper
		// returns null for a thread that has not started; the handler is then kept and reused by
		// this receiver instance.
		if (handler == null) {
			HandlerThread thread = new HandlerThread("StickyServiceBizThread",
					Process.THREAD_PRIORITY_FOREGROUND);
			thread.start();
			handler = new FlowStatisticsHandler(this, thread.getLooper());
			flowSamples = new ArrayList<Long>();
		}

		String action = intent.getAction();
		if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			SupplicantState result = intent
					.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
			// Maps handshake supplicant states only while the last network broadcast did
			// not report a connection.
			if (result != null && !wifiConnected.get() && SupplicantStateUtil.isHandshakeState(result)) {
				DetailedState currentState = WifiInfo.getDetailedStateOf(result);
				handleDetailedState(currentState);
			}
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo result = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			wifiConnected.set(result.isConnected());
			DetailedState currentState = result.getDetailedState();
			handleDetailedState(currentState);
		} else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
			// RSSI changes pass null, which matches neither branch in handleDetailedState, so they
			// send no message.
			handleDetailedState(null);
		}
	}

	private void handleDetailedState(DetailedState currentState) {
		// Only DISCONNECTED and CONNECTED act and every other state is ignored; the stop message
		// goes out at once, while the start message waits 60,000 ms.
		if (currentState == DetailedState.DISCONNECTED) {
			handler.sendEmptyMessage(MSG_STOP);
		} else if (currentState == DetailedState.CONNECTED) {
			handler.sendMessageDelayed(handler.obtainMessage(MSG_START), 60000L);
		}
	}

	// 取样: 总流量减去移动网络流量即为wifi流量; 任一值不可用(负数)时丢弃已有样本
	static void recordFlowSample(WifiFlowStatisticsReceiver receiver) {
		long totalRx = TrafficStats.getTotalRxBytes();
		long totalTx = TrafficStats.getTotalTxBytes();
		long mobileRx = TrafficStats.getMobileRxBytes();
		long mobileTx = TrafficStats.getMobileTxBytes();
		if (totalRx >= 0L && totalTx >= 0L && mobileRx >= 0L && mobileTx >= 0L) {
			// Example: total 5,000 rx plus 3,000 tx, minus mobile 1,000 rx plus 500 tx, gives
			// 6,500 bytes; a negative difference is stored as 0.
			long wifiBytes = totalRx + totalTx - mobileRx - mobileTx;
			receiver.flowSamples.add(wifiBytes >= 0L ? wifiBytes : 0L);
		} else {
			receiver.flowSamples.clear();
		}
	}

	// 以"-"连接所有样本上报, 并记录本次上报时间
	static void uploadRecords(WifiFlowStatisticsReceiver receiver) {
		// With nothing sampled it returns without reporting and without updating the upload time.
		if (receiver.flowSamples == null || receiver.flowSamples.size() == 0) {
			return;
		}
		StringBuilder builder = new StringBuilder("");
		int size = receiver.flowSamples.size();
		int count = 0;
		// Example: samples 100, 250 and 40 give "100-250-40"; a single sample produces no dash.
		for (Long sample : receiver.flowSamples) {
			builder.append(sample.longValue());
			count++;
			if (count < size) {
				builder.append("-");
			}
		}
		receiver.flowSamples.clear();
		// Storing this time is what makes onReceive ignore broadcasts for the next four hours.
		GlobalApplication.getInstance().getSettings().setLastFlowUploadTime(System.currentTimeMillis());
		StatisticsReporter.getInstance().onEvent("wifi_flow_statistics", builder.toString());
	}
}
