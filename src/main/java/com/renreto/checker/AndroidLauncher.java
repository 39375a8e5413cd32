/*
 * Hosts the libGDX checkers game on Android. The activity passes itself to the game as its
 * platform layer and answers the game's platform calls with store links, toasts, mail and share
 * intents, Play billing and AdMob ads. Calls from the GL thread that touch views move to the UI
 * thread with runOnUiThread, and results that change game state go back to the GL thread through
 * Gdx.app.postRunnable. All four kinds of ad are first loaded by onInitializationComplete, and
 * until then the availability checks report nothing to show. Interstitial and rewarded ads are
 * used once each: showing one clears its field, and dismissing it loads the next.
 */
package com.renreto.checker;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.renreto.checker.alarm.RenreToLib;
import com.renreto.checker.dialog.ExitDialog;
import com.renreto.checker.fcm.RegistrationIntentService;
import com.renreto.checker.screen.GameScreen;

import java.util.Locale;

public class AndroidLauncher extends AndroidApplication implements PlatformInterface {
    private static final String TAG = "AndroidLauncher";
    /**
     * Developer id for the store's developer page opened by showMoreApps.
     */
    private static final String MAKER = "RenreTo";
    private static final String PRODUCT_NO_ADS = "no_ads";
    /**
     * Undo product ids are this prefix plus a count, so buyUndo(5) asks for "undo_5", which
     * onPurchasesUpdated reads back as 5.
     */
    private static final String PRODUCT_UNDO = "undo_";

    /**
     * Both purchase flows, no-ads and undo, report their result to onPurchasesUpdated.
     */
    private final BillingClient billingClient = new BillingClient(this::onPurchasesUpdated);
    private final NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
    /**
     * Stays null until a load succeeds, and is cleared again when the ad is shown.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private AdView bannerView;
    /**
     * Holds the ad that nativeAdIcon was built from, so getNativeAdIcon can tell when the loader
     * has a newer ad.
     */
    private NativeAd nativeAdOfIcon;
    private Sprite nativeAdIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // The launcher is the game's platform interface; getGame casts back the listener
        // registered here.
        initialize(new Checker(this), config);
        RenreToLib.getInstance(this);
        startService(new Intent(this, RegistrationIntentService.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the stop to the same RenreToLib instance obtained in onCreate.
        RenreToLib.getInstance(this).onStop(this);
    }

    private void openMarket(String path) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + path)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + path)));
        }
    }

    private Checker getGame() {
        return (Checker) getApplicationListener();
    }

    /**
     * The store's answer to buyUndo and noAds. Only a paid purchase is credited, on the GL thread;
     * no-ads also takes the banner down.
     */
    private void onPurchasesUpdated(int responseCode, final String productId) {
        // A cancelled or failed purchase credits nothing.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            return;
        }
        // Credits the purchase on the GL thread, where the rest of the game's state is changed.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Checker game = getGame();
                if (productId.equals(PRODUCT_NO_ADS)) {
                    game.setNoAdsPurchaseStatus(true);
                    hideBannerAds();
                } else {
                    // For "undo_5", substring(5) gives "5", and 5 is added to the stored undo
                    // count.
                    int undo = Integer.parseInt(productId.substring(PRODUCT_UNDO.length()));
                    game.setPurchasedUndoCount(game.getPurchasedUndoCount() + undo);
                }
            }
        });
    }

    private void loadInterstitialAd() {
        InterstitialAd.load(this, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // Each loaded ad gets this callback, so dismissing it starts the next load;
                // showInterstitialAds has already cleared the field.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadInterstitialAd();
                    }
                });
            }
        });
    }

    private void loadRewardedAd() {
        RewardedAd.load(this, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // Only success is handled, so after a failed load rewardedAd stays null and
                // isVideoAdsAvailable returns false.
                rewardedAd = ad;
            }
        });
    }

    @Override
    public void noAds() {
        billingClient.launchBillingFlow(this, PRODUCT_NO_ADS);
    }

    @Override
    public String getCurrentLocale() {
        // Keeps only the language subtag, so "en-US" gives "en" and "pt-BR" gives "pt".
        return Locale.getDefault().toLanguageTag().split("-")[0];
    }

    @Override
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AndroidLauncher.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void openStore(String packageName) {
        // A null package means this app's own store page.
        openMarket("details?id=" + (packageName == null ? getPackageName() : packageName));
    }

    @Override
    public void showMoreApps() {
        openMarket("developer?id=" + MAKER);
    }

    @Override
    public void showInterstitialAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is taken out of the field before show, so a second call before the reload
                // does nothing; when none is loaded, nothing is shown.
                if (interstitialAd != null) {
                    InterstitialAd ad = interstitialAd;
                    interstitialAd = null;
                    ad.show(AndroidLauncher.this);
                }
            }
        });
    }

    /**
     * The menu's ad icon was tapped: the loaded native ad shows in a dialog of its own.
     */
    @Override
    public void showNativeAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The views get the ids that populateUnifiedNativeAdView uses to find them with
                // findViewById.
                LinearLayout assets = new LinearLayout(AndroidLauncher.this);
                assets.setOrientation(LinearLayout.VERTICAL);
                ImageView icon = new ImageView(AndroidLauncher.this);
                icon.setId(R.id.ad_app_icon);
                TextView headline = new TextView(AndroidLauncher.this);
                headline.setId(R.id.ad_headline);
                TextView body = new TextView(AndroidLauncher.this);
                body.setId(R.id.ad_body);
                Button callToAction = new Button(AndroidLauncher.this);
                callToAction.setId(R.id.ad_call_to_action);
                assets.addView(icon);
                assets.addView(headline);
                assets.addView(body);
                assets.addView(callToAction);
                NativeAdView adView = new NativeAdView(AndroidLauncher.this);
                adView.addView(assets);
                // getNativeAd is null until an ad has loaded; canShowNativeAd reports that case.
                NativeAdLoader.populateUnifiedNativeAdView(nativeAdLoader.getNativeAd(), adView);
                Dialog dialog = new Dialog(AndroidLauncher.this);
                dialog.setContentView(adView);
                dialog.show();
            }
        });
    }

    @Override
    public boolean canShowNativeAd() {
        return nativeAdLoader.getNativeAd() != null;
    }

    @Override
    public void showExitDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ExitDialog(AndroidLauncher.this, nativeAdLoader.getNativeAd(), new ExitDialog.ExitListener() {
                    @Override
                    public void onYes() {
                        final Checker game = getGame();
                        // Outside a game, Yes finishes the activity.
                        if (!(game.getScreen() instanceof GameScreen)) {
                            quitGame();
                            return;
                        }
                        // In a game Yes does what QuitDialog's Yes does: back to the menu.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                game.showInterstitialAds();
                                game.setScreen(game.menuScreen);
                            }
                        });
                    }

                    @Override
                    public void onNo() {
                    }
                }).show();
            }
        });
    }

    /**
     * BuyUndo reads onComplete's argument as "skipped": false only when the reward was earned. The
     * listener runs on the GL thread; fail when no video has loaded.
     */
    @Override
    public void showVideoAds(boolean isUndo, final VideoAdListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no video loaded, only fail is called, on the GL thread, and onComplete
                // never runs.
                if (rewardedAd == null) {
                    Gdx.app.postRunnable(listener::fail);
                    return;
                }
                // A one-element array serves as a mutable flag that both callbacks capture.
                final boolean[] rewardEarned = {false};
                RewardedAd ad = rewardedAd;
                // Cleared before show, so isVideoAdsAvailable is false until the reload completes.
                rewardedAd = null;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The flag is read at dismissal: an earned reward gives onComplete(false),
                        // and an ad closed early gives onComplete(true).
                        Gdx.app.postRunnable(() -> listener.onComplete(!rewardEarned[0]));
                        loadRewardedAd();
                    }
                });
                ad.show(AndroidLauncher.this, reward -> rewardEarned[0] = true);
            }
        });
    }

    @Override
    public boolean isVideoAdsAvailable(boolean isUndo) {
        return rewardedAd != null;
    }

    @Override
    public void showPrivacy(final boolean fromMenu) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RenreToLib.showConsentForm(AndroidLauncher.this, fromMenu);
            }
        });
    }

    @Override
    public boolean openApp(String packageName) {
        // Null when the package is not installed or has no launch activity, and then false is
        // returned.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void sendMail(String mailId, String subject, String body) {
        // ACTION_SENDTO with a mailto: URI offers only mail apps; the address goes in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailId});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void setAppMuted(boolean mute) {
        MobileAds.setAppMuted(mute);
    }

    @Override
    public void logEvent(String event, String param) {
        Log.i(TAG, event + ": " + param);
    }

    @Override
    public void logEvent(String event, boolean param) {
        Log.i(TAG, event + ": " + param);
    }

    /**
     * Called on the GL thread every frame the menu's ad icon draws; the sprite is made there from
     * the loaded ad's icon, once per ad.
     */
    @Override
    public Sprite getNativeAdIcon() {
        NativeAd nativeAd = nativeAdLoader.getNativeAd();
        // A sprite is built only when the loader holds a different ad than last time; otherwise
        // the cached one is returned, which is null before any ad.
        if (nativeAd != null && nativeAd != nativeAdOfIcon) {
            Bitmap bitmap = ((BitmapDrawable) nativeAd.getIcon().getDrawable()).getBitmap();
            Pixmap pixmap = new Pixmap(bitmap.getWidth(), bitmap.getHeight(), Pixmap.Format.RGBA8888);
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int argb = bitmap.getPixel(x, y);
                    // Turns Android's ARGB into the pixmap's RGBA by moving alpha from the top
                    // byte to the bottom: 0x80FF0000 becomes 0xFF000080, the same red at alpha
                    // 0x80.
                    pixmap.drawPixel(x, y, (argb << 8) | (argb >>> 24));
                }
            }
            nativeAdIcon = new Sprite(new Texture(pixmap));
            // The texture already holds the uploaded pixels, so the pixmap can be freed.
            pixmap.dispose();
            nativeAdOfIcon = nativeAd;
        }
        return nativeAdIcon;
    }

    @Override
    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A web link, so the receiver can open it without the Play app.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void buyUndo(int undo) {
        billingClient.launchBillingFlow(this, PRODUCT_UNDO + undo);
    }

    @Override
    public String getVersionCode() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public void quitGame() {
        finish();
    }

    @Override
    public boolean isBannerAdAvailable() {
        return bannerView != null;
    }

    @Override
    public void showBannerAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideBannerAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public String getDeviceDetailsJson() {
        return Util.getDeviceDetailsAsJsonString(this);
    }

    /**
     * The game has loaded: loads the interstitial, rewarded and native ads and the banner,
     * which stays hidden at the bottom of the screen until showBannerAds.
     */
    @Override
    public void onInitializationComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadInterstitialAd();
                loadRewardedAd();
                nativeAdLoader.loadAd();
                bannerView = new AdView(AndroidLauncher.this);
                // Hidden before it is added, so nothing appears until showBannerAds; assigning
                // bannerView here makes isBannerAdAvailable true even before the ad loads.
                bannerView.setVisibility(View.GONE);
                // Full width and only as tall as its content, pinned to the bottom over the game
                // view.
                addContentView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                bannerView.loadAd(new AdRequest.Builder().build());
            }
        });
    }
}
