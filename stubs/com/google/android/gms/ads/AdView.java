// Stand-in for the ads SDK's banner view: a plain, empty View. Ad services are not rebuilt here, and no
// ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is ignored here, whereas the SDK's AdView keeps it.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads a request: no ad is served, so nothing shows. */
    public void loadAd(AdRequest request) {
    }

    /** Destroys the banner: it no longer takes part in the layout. */
    public void destroy() {
        setVisibility(GONE);
    }
}
