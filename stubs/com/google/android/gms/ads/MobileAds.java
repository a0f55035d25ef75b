// Stand-in for the Google Mobile Ads SDK, which no registry serves here: no ads are fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing in this stub, whereas the SDK's initialize starts the Mobile Ads library.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
