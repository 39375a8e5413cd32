package com.renreto.checker;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads the native ad that the exit dialog and the menu's ad icon show. getNativeAd is null until
 * an ad has loaded.
 */
public class NativeAdLoader {

    private final Context context;
    private NativeAd nativeAd;

    public NativeAdLoader(Context context) {
        this.context = context;
    }

    public void loadAd() {
        new AdLoader.Builder(context)
                .forNativeAd(ad -> nativeAd = ad)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Fills the asset views inside adView (ad_headline, ad_body, ad_call_to_action, ad_app_icon)
     * from the ad, then registers the ad on the view.
     */
    public static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        ImageView icon = adView.findViewById(R.id.ad_app_icon);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        icon.setImageDrawable(nativeAd.getIcon().getDrawable());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setIconView(icon);
        adView.setNativeAd(nativeAd);
    }
}
