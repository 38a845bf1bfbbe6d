/*
 * Hands the Application to Core on creation; PrivateDatabase and DataStore read it through
 * Core.app.
 */
package com.obvazo.fastvpn;

import android.app.Application;

import com.github.shadowsocks.Core;

public class FastVpnApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Core.INSTANCE.init(this);
    }
}
