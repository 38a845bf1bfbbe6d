// Stand-in for Google Mobile Ads (AdMob, play-services-ads 19.x API): native ad options; ignored.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;

    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            return this;
        }

        /**
         * The placement is dropped here, while AdMob positions the AdChoices icon by it.
         */
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
