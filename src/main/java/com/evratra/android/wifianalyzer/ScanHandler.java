/*
 * Drives periodic Wi-Fi scans: each handled message starts a scan and queues the next one 2000 ms
 * later, stopping once the fragment is not initialized.
 */
package com.evratra.android.wifianalyzer;

import android.os.Handler;
import android.os.Message;

public class ScanHandler extends Handler {
    final WifiChartFragment fragment;

    public ScanHandler(WifiChartFragment fragment) {
        this.fragment = fragment;
    }

    public void scheduleScan(long delay_ms) {
        // Removing pending messages first keeps at most one queued, so repeated calls reset the
        // delay instead of stacking loops.
        removeMessages(0);
        sendMessageDelayed(obtainMessage(0), delay_ms);
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.initialized) {
            fragment.wifiManager.startScan();
            scheduleScan(2000);
        }
    }
}
