// Stand-in for Google Mobile Ads' callback of a full-screen ad (interstitial, rewarded).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
