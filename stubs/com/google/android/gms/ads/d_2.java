// Stand-in for the ads SDK's ad request builder: ad services are not rebuilt here, and no ad is ever served.
package com.google.android.gms.ads;

public class d_2 {
    /** Builds a new, empty request. */
    public b_2 a() {
        return new b_2();
    }
}
