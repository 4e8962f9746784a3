package com.evratra.android.wifianalyzer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.net.wifi.ScanResult;

import java.util.List;

public class ScanResultReceiver extends BroadcastReceiver {
    final WifiChartFragment activity;

    public ScanResultReceiver(WifiChartFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        List<ScanResult> scanResults = activity.wifiManager.getScanResults();
        // The last scan's BSSIDs and history rows, so that each network keeps its own row.
        String lastDetails[] = activity.details;
        int lastHistory[][] = activity.signalHistory.clone();
        activity.connectedSsid = activity.wifiManager.getConnectionInfo().getSSID();
        // Every array is reallocated per broadcast at the current result count, so an index is
        // only meaningful within this scan; the history rows are moved to follow it.
        activity.labels = new String[scanResults.size()];
        activity.ssids = new String[scanResults.size()];
        activity.details = new String[scanResults.size()];
        activity.capabilities = new String[scanResults.size()];
        activity.signalLevels = new int[scanResults.size()];
        activity.frequencies = new int[scanResults.size()];
        activity.channels = new int[scanResults.size()];
        Path path[] = new Path[activity.channels.length];
        Path path_sig[] = new Path[activity.channels.length];
        Path path_sig_points[] = new Path[activity.channels.length];
        Path path_channels[] = new Path[15];

        // Advanced once before the loop so every network's reading from this scan lands in the
        // same history column, cycling 0 to 14.
        activity.selectedIndex++;
        activity.selectedIndex %= 15;

        for (int cc = 0; cc < scanResults.size(); cc++) {
            activity.labels[cc] = scanResults.get(cc).toString();
            // Fields are taken by position from the comma-separated text: 0 ssid, 1 details, 2
            // capabilities, 3 level, 4 frequency. Each piece must contain ": "; an empty value after
            // it, such as a hidden network's SSID, is kept as the empty string. Only a comma before
            // the next " name: " ends a piece, so a comma inside an SSID stays in it.
            String split[] = activity.labels[cc].split(",(?= [\\w ]+: )");
            for (int aa = 0; aa < split.length; aa++) {
                String val[] = split[aa].split(": ", -1);
                if (aa == 0) activity.ssids[cc] = val[1];
                if (aa == 1) {
                    activity.details[cc] = val[1];
                    // A network seen in the last scan takes its row along; a new one starts empty.
                    activity.signalHistory[cc] = new int[15];
                    for (int pp = 0; lastDetails != null && pp < lastDetails.length; pp++) {
                        if (val[1].equals(lastDetails[pp])) activity.signalHistory[cc] = lastHistory[pp];
                    }
                }
                if (aa == 2) activity.capabilities[cc] = val[1];
                if (aa == 3) {
                    activity.signalLevels[cc] = Integer.parseInt(val[1]);
                    activity.signalHistory[cc][activity.selectedIndex % 15] = activity.signalLevels[cc];
                }
                if (aa == 4) {
                    activity.frequencies[cc] = Integer.parseInt(val[1]);
                    // Example: 2437 MHz gives (2437 - 2412) / 5 + 1 = 6, and 2484 MHz is channel
                    // 14. Anything above 2484 MHz gets channel 0.
                    if (Integer.parseInt(val[1]) <= 2484) {
                        activity.channels[cc] = Math.min((Integer.parseInt(val[1]) - 2412) / 5 + 1, 14);
                    } else activity.channels[cc] = 0;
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
        if (activity.chartListView != null) {
            activity.chartListView.setAdapter(new ColoredListAdapter(c, activity.ssids, activity.densityScale, activity.densityDpi, activity.seriesColors));
        }

        // pageNumber is 1-based, because SignalPagerAdapter stores position + 1, so 1 to 5 match
        // the five tabs and only this fragment's own page is drawn.
        if (activity.pageNumber == 1) activity.drawSignalLines(c, path);

        if (activity.pageNumber == 2) activity.drawConsistencyPaths(c, path_sig);

        if (activity.pageNumber == 3) activity.drawInterferenceHistogram(c, path_channels);

        if (activity.pageNumber == 4) activity.drawSignalCurves(c, path_sig_points);

        if (activity.pageNumber == 5) activity.updateDetailsList(c);
    }
}
