// Stand-in for the Google Mobile Ads SDK (AdMob), no ads; written from this app's calls.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
