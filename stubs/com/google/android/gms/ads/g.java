// Stand-in for the ads SDK's interstitial ad: ad services are not rebuilt here, and no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    public g(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads a request: no ad is served, so none ever shows. */
    public void a(b_2 request) {
    }

    /** Sets the listener; with no ad served it is never called. */
    public void a(a_2 listener) {
    }

    /** Shows the ad: there is none to show. */
    public void a() {
    }
}
