// Stand-in for the ads SDK's ad request: ad services are not rebuilt here, and no ad is ever served.
package com.google.android.gms.ads;

public class b_2 {
}
