// Stand-in for the ads SDK's ad request and its builder: ad services are not rebuilt here, and no ad is
// ever served.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Builds a new, empty request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
