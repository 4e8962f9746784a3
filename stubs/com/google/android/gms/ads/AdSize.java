// Stand-in for the ads SDK's banner sizes: ad services are not rebuilt here, and no ad is ever served.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * This BANNER carries no size, unlike the SDK's 320x50 dp.
     */
    public static final AdSize BANNER = new AdSize();
}
