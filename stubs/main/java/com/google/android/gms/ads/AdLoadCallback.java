// Stand-in for Google Mobile Ads' load callback of full-screen ads: the stand-in's ads always load.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }
}
