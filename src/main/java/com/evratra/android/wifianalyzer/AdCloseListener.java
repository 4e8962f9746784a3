/*
 * Shows the activity's interstitial ad as soon as it finishes loading, through the ad listener
 * callback.
 */
package com.evratra.android.wifianalyzer;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener {
    final viewpagermain activity;

    AdCloseListener(viewpagermain activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.interstitialAd.show();
    }
}
