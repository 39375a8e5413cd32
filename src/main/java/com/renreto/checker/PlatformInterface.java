/*
 * Declares the platform services the game core calls through one interface: ads (banner,
 * interstitial, native and rewarded video), store and app launching, sharing, mail, analytics
 * events, locale and device details, muting and quitting. Implementations provide the platform
 * behaviour, and video ad results come back through a VideoAdListener passed to showVideoAds.
 */
package com.renreto.checker;

import com.badlogic.gdx.graphics.g2d.Sprite;

public interface PlatformInterface {
    void noAds();

    String getCurrentLocale();

    void showToast(String msg);

    void openStore(String packageName);

    void showMoreApps();

    void showInterstitialAds();

    void showNativeAd();

    boolean canShowNativeAd();

    void showExitDialog();

    /**
     * The isUndo flag here matches the one taken by isVideoAdsAvailable, so callers can check
     * availability for the same kind of video before showing it.
     */
    void showVideoAds(boolean isUndo, VideoAdListener listener);

    boolean isVideoAdsAvailable(boolean isUndo);

    void showPrivacy(boolean fromMenu);

    boolean openApp(String packageName);

    String getPackageName();

    void sendMail(String mailId, String subject, String body);

    void setAppMuted(boolean mute);

    void logEvent(String event, String param);

    void logEvent(String event, boolean param);

    Sprite getNativeAdIcon();

    void shareApp();

    void buyUndo(int undo);

    String getVersionCode();

    void quitGame();

    boolean isBannerAdAvailable();

    void showBannerAds();

    void hideBannerAds();

    String getDeviceDetailsJson();

    void onInitializationComplete();
}
