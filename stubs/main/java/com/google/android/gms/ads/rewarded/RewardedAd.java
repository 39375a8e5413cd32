// Stand-in for Google Mobile Ads' rewarded video ad: it loads at once; showing it earns the reward when
// the user watches it to the end, then ends with the user closing it (the dismissed callback).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    /** Whether the user watches each video to its end; test code sets false to close it early. */
    public static boolean userWatchesToEnd = true;

    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (userWatchesToEnd) {
            rewardListener.onUserEarnedReward(new RewardItem() {
            });
        }
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
