// Stand-in for the ad service's AdSize: it shows no ads and fetches nothing.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Carries no width or height, unlike the real SMART_BANNER.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
