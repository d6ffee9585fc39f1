// Stand-in for the Google Mobile Ads SDK's reward: no ad ever gives one here.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
