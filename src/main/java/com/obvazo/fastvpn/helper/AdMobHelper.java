/*
 * Starts loading AdMob ads and hands the ad object back at once, before any load finishes; neither
 * method shows an ad, so the caller keeps the returned object and displays it later. The load
 * outcome arrives asynchronously through the optional VideoLoadedState callback, and a null
 * callback is simply skipped.
 */
package com.obvazo.fastvpn.helper;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdMobHelper {
    /**
     * Builds a rewarded ad for the given unit id and starts a default request; the returned ad is
     * not ready until loadok fires.
     */
    public static RewardedAd showrewardedad(Activity context, String mVideoAdId, VideoLoadedState videoLoadedState) {
        RewardedAd rewardedAd = new RewardedAd(context, mVideoAdId);
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                Log.v("mtest", "showad  aasasa onRewardedAdLoaded");
                if (videoLoadedState != null) {
                    videoLoadedState.loadok();
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                // The integer is the SDK error code, logged under the mtest tag before the caller
                // is told.
                Log.v("mtest", "showad aasasa onRewardedAdFailedToLoad" + i);
                if (videoLoadedState != null) {
                    videoLoadedState.loadfailed();
                }
            }
        });
        return rewardedAd;
    }

    public static InterstitialAd showchayead(Activity context, String admobid, VideoLoadedState videoLoadedState) {

        InterstitialAd chayead;

        // Interstitial ads take their unit id through a setter and report through an AdListener
        // rather than a load callback.
        chayead = new InterstitialAd(context);
        chayead.setAdUnitId(admobid);
        chayead.loadAd(new AdRequest.Builder().build());
        chayead.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (videoLoadedState != null) {
                    videoLoadedState.loadok();
                }
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Code to be executed when an ad request fails.
                if (videoLoadedState != null) {
                    videoLoadedState.loadfailed();
                }

            }


            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

        return chayead;
    }


    /**
     * Outcome callback shared by both ad kinds: loadok after a successful load, loadfailed after a
     * failed one.
     */
    public interface VideoLoadedState {
        void loadok();

        void loadfailed();
    }
}
