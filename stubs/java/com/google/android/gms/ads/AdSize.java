// Stand-in for Google Mobile Ads (AdMob, play-services-ads 19.x API): a banner size; the stand-in's banners draw
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
