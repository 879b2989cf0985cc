/*
 * Stand-in for Google's mobile ads SDK (an ad service, not rebuilt): it lets the app's ad code
 * run. Ads load at once and close as soon as they are shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
