// Stand-in for Google Mobile Ads (AdMob, play-services-ads 19.x API): the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
