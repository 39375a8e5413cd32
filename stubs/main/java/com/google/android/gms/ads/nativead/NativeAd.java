// Stand-in for Google Mobile Ads' native ad: a plain house ad with a headline, a body, a call to action
// and a solid blue square icon.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {
    private final Image icon;

    public NativeAd(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        icon = new Image(new BitmapDrawable(context.getResources(), bitmap));
    }

    public String getHeadline() {
        return "Sample ad";
    }

    public String getBody() {
        return "An ad from the stand-in ad service.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
