// Stand-in for Google Mobile Ads (AdMob, play-services-ads 19.x API): the ad events the project overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
