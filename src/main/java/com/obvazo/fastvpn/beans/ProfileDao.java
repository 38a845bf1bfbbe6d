/*
 * Holds a Profile, a UnifiedNativeAd and an isnative flag. The flag starts false, and nothing here
 * checks it against which of the two objects is actually set.
 */
package com.obvazo.fastvpn.beans;

import com.github.shadowsocks.database.Profile;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class ProfileDao {
    private boolean isnative;
    private Profile profile;
    private UnifiedNativeAd unifiedNativeAd ;

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public boolean isIsnative() {
        return isnative;
    }

    public void setIsnative(boolean isnative) {
        this.isnative = isnative;
    }
}
