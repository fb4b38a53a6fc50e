// Stand-in for the Google Mobile Ads SDK (AdMob), no ads; written from this app's calls.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
