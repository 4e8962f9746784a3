package com.evratra.android.wifianalyzer;

import com.google.android.gms.ads.a_2;

class AdCloseListener extends a_2 {
    final viewpagermain activity;

    AdCloseListener(viewpagermain activity) {
        this.activity = activity;
    }

    /**
     * Reads interstitialAd at call time, so it reaches the most recently created instance.
     */
    @Override
    public void a() {
        activity.interstitialAd.a();
    }
}
