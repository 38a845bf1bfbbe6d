// Stand-in for Google Mobile Ads (AdMob, play-services-ads 19.x API): an ad request; it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
