// Stand-in for Google Mobile Ads (AdMob, play-services-ads 19.x API): the reward event of a shown rewarded ad.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public abstract void onUserEarnedReward(RewardItem reward);
}
