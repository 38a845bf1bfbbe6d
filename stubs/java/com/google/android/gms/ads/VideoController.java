// Stand-in for Google Mobile Ads (AdMob, play-services-ads 19.x API): a native ad's video controller; the stand-
// in's ads have no video.
package com.google.android.gms.ads;

public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
