// Stand-in for the ads SDK's interstitial ad: ad services are not rebuilt here, and no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored here, whereas the SDK keeps it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** Loads a request: no ad is served, so none ever shows. */
    public void loadAd(AdRequest request) {
    }

    /** Sets the listener; with no ad served it is never called. */
    public void setAdListener(AdListener listener) {
    }

    /** Shows the ad: there is none to show. */
    public void show() {
    }
}
