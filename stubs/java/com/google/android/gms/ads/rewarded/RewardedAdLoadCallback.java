// Stand-in for the Google Mobile Ads SDK's load callback; RewardedAd.load never calls it here.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd ad) {
    }
}
