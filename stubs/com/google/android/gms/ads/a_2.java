// Stand-in for the ads SDK's ad listener: ad services are not rebuilt here, and no ad is ever served.
package com.google.android.gms.ads;

public class a_2 {
    /** Called when an ad closes; a stand-in ad never shows, so never closes. */
    public void a() {
    }
}
