// Stand-in for the ad service's MobileAds: it shows no ads and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty; the real call starts the ads SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
