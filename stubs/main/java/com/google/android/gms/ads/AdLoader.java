// Stand-in for Google Mobile Ads' AdLoader of native ads: a native ad loads at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * loadAd calls the builder's listener at once with a new NativeAd, whereas the real AdLoader
 * fetches asynchronously and may fail.
 */
public class AdLoader {
    private final Context context;
    private final NativeAd.OnNativeAdLoadedListener listener;

    private AdLoader(Context context, NativeAd.OnNativeAdLoadedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        listener.onNativeAdLoaded(new NativeAd(context));
    }

    public static class Builder {
        private final Context context;
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, listener);
        }
    }
}
