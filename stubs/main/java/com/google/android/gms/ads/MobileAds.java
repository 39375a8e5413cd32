// Stand-in for Google Mobile Ads' MobileAds: it keeps the app-wide mute; the stand-in's ads make no sound.
package com.google.android.gms.ads;

public class MobileAds {
    private static boolean appMuted;

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }
}
