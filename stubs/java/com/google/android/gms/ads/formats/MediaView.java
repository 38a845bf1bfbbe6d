// Stand-in for Google Mobile Ads (AdMob, play-services-ads 19.x API): a native ad's media view (a plain
// FrameLayout a layout can hold).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
