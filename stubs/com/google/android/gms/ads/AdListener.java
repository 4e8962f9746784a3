// Stand-in for the ads SDK's ad listener: ad services are not rebuilt here, and no ad is ever served.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when an ad has loaded; a stand-in ad never loads. */
    public void onAdLoaded() {
    }
}
