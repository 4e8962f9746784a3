/*
 * Moves the shared static pager to the page matching whichever of the fragment's five tab buttons
 * was clicked, scrolling smoothly.
 */
package com.evratra.android.wifianalyzer;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final WifiChartFragment fragment;

    TabClickListener(WifiChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int page;
        if (view == fragment.signalStrengthButton) page = 0;
        else if (view == fragment.signalConsistencyButton) page = 1;
        else if (view == fragment.channelInterferenceButton) page = 2;
        else if (view == fragment.noiseSnrButton) page = 3;
        else if (view == fragment.networkDetailsButton) page = 4;
        else page = 1;
        // Any other view falls back to position 1, the second page; the static pager must already
        // be set by the activity.
        viewpagermain.pager.setCurrentItem(page, true);
    }
}
