package com.evratra.android.wifianalyzer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.net.wifi.ScanResult;

import java.util.List;

public class ScanResultReceiver extends BroadcastReceiver {
    final WifiChartFragment fragment;

    public ScanResultReceiver(WifiChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        List<ScanResult> scanResults = fragment.wifiManager.getScanResults();
        // The last scan's BSSIDs and history rows, so that each network keeps its own row.
        String lastBssids[] = fragment.bssids;
        int lastHistory[][] = fragment.signalHistory.clone();
        fragment.connectedSsid = fragment.wifiManager.getConnectionInfo().getSSID();
        // Every array is reallocated per broadcast at the current result count, so an index is
        // only meaningful within this scan; the history rows are moved to follow it.
        fragment.labels = new String[scanResults.size()];
        fragment.ssids = new String[scanResults.size()];
        fragment.bssids = new String[scanResults.size()];
        fragment.capabilities = new String[scanResults.size()];
        fragment.signalLevels = new int[scanResults.size()];
        fragment.frequencies = new int[scanResults.size()];
        fragment.channels = new int[scanResults.size()];
        Path path[] = new Path[fragment.channels.length];
        Path path_sig[] = new Path[fragment.channels.length];
        Path path_sig_points[] = new Path[fragment.channels.length];
        Path path_channels[] = new Path[15];

        // Advanced once before the loop so every network's reading from this scan lands in the
        // same history column, cycling 0 to 14.
        fragment.historyColumn++;
        fragment.historyColumn %= 15;

        for (int cc = 0; cc < scanResults.size(); cc++) {
            fragment.labels[cc] = scanResults.get(cc).toString();
            // Fields are taken by position from the comma-separated text: 0 ssid, 1 bssid, 2
            // capabilities, 3 level, 4 frequency. Each piece must contain ": "; an empty value after
            // it, such as a hidden network's SSID, is kept as the empty string. Only a comma before
            // the next " name: " ends a piece, so a comma inside an SSID stays in it.
            String split[] = fragment.labels[cc].split(",(?= [\\w ]+: )");
            for (int aa = 0; aa < split.length; aa++) {
                String val[] = split[aa].split(": ", -1);
                if (aa == 0) fragment.ssids[cc] = val[1];
                if (aa == 1) {
                    fragment.bssids[cc] = val[1];
                    // A network seen in the last scan takes its row along; a new one starts empty.
                    fragment.signalHistory[cc] = new int[15];
                    for (int pp = 0; lastBssids != null && pp < lastBssids.length; pp++) {
                        if (val[1].equals(lastBssids[pp])) fragment.signalHistory[cc] = lastHistory[pp];
                    }
                }
                if (aa == 2) fragment.capabilities[cc] = val[1];
                if (aa == 3) {
                    fragment.signalLevels[cc] = Integer.parseInt(val[1]);
                    fragment.signalHistory[cc][fragment.historyColumn % 15] = fragment.signalLevels[cc];
                }
                if (aa == 4) {
                    fragment.frequencies[cc] = Integer.parseInt(val[1]);
                    // Example: 2437 MHz gives (2437 - 2412) / 5 + 1 = 6, and 2484 MHz is channel
                    // 14. Anything above 2484 MHz gets channel 0.
                    if (Integer.parseInt(val[1]) <= 2484) {
                        fragment.channels[cc] = Math.min((fragment.frequencies[cc] - 2412) / 5 + 1, 14);
                    } else fragment.channels[cc] = 0;
                }
            }

            path[cc] = new Path();
            path_sig[cc] = new Path();
            path_sig_points[cc] = new Path();
        }

        for (int bb = 0; bb < path_channels.length; bb++) {
            path_channels[bb] = new Path();
        }

        // The list is rebuilt only when this fragment has a list view.
        if (fragment.chartListView != null) {
            fragment.chartListView.setAdapter(new ColoredListAdapter(c, fragment.ssids, fragment.densityScale, fragment.densityDpi, fragment.seriesColors));
        }

        // pageNumber is 1-based, because SignalPagerAdapter stores position + 1, so 1 to 5 match
        // the five tabs and only this fragment's own page is drawn.
        if (fragment.pageNumber == 1) fragment.drawSignalLines(c, path);

        if (fragment.pageNumber == 2) fragment.drawConsistencyPaths(c, path_sig);

        if (fragment.pageNumber == 3) fragment.drawInterferenceHistogram(c, path_channels);

        if (fragment.pageNumber == 4) fragment.drawSignalCurves(c, path_sig_points);

        if (fragment.pageNumber == 5) fragment.updateDetailsList(c);
    }
}
