package com.evratra.android.wifianalyzer;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final WifiChartFragment activity;

    TabClickListener(WifiChartFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Buttons map to zero-based indices 0 to 4 by reference identity; any other view falls
        // back to index 1.
        int page;
        if (view == activity.signalStrengthButton) page = 0;
        else if (view == activity.signalConsistencyButton) page = 1;
        else if (view == activity.channelInterferenceButton) page = 2;
        else if (view == activity.noiseSnrButton) page = 3;
        else if (view == activity.networkDetailsButton) page = 4;
        else page = 1;
        viewpagermain.pager.setCurrentItem(page, true);
    }
}
