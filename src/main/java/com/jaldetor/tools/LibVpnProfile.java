/*
 * Loads the native vpnprofile library once, on first use of the class, and exposes three static
 * native String accessors taking a Context.
 */
package com.jaldetor.tools;

import android.content.Context;

// Accessors implemented in the native "vpnprofile" library.
public class LibVpnProfile {
    static {
        System.loadLibrary("vpnprofile");
    }

    public native static String getpassword(Context context);

    public native static String getspecailpassword(Context context);

    public native static String getspecail(Context content);
}
