/*
 * Defines a Tray preference module named "myImportModule" at version 1. When the module is first
 * created, it migrates the "expriepurchase" entry out of Android SharedPreferences into Tray
 * storage.
 */
package com.obvazo.fastvpn.utils;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.SharedPreferencesImport;

public class ImportPreference extends TrayPreferences {

    private static final String KEY_FIRST_LAUNCH = "expriepurchase";

    private static final String KEY_FIRST_LAUNCH_TRAY = "expriepurchase";

    public ImportPreference(Context context) {
        super(context, "myImportModule", 1);
    }

    @Override
    protected void onCreate(int initialVersion) {
        super.onCreate(initialVersion);

        SharedPreferencesImport firstLaunchImport = new SharedPreferencesImport(
                getContext(), "expriepurchase",
                "expriepurchase");
        // The import runs inside onCreate, so it happens only when the module is first created.
        migrate(firstLaunchImport);
    }
}
