// Stand-in for Tray's SharedPreferencesImport (net.grandcentrix.tray 0.12, not served anywhere). The project calls
// it with three arguments (Tray has four): the key in the app's default SharedPreferences and the tray key.
package net.grandcentrix.tray.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesImport {
    private final SharedPreferences prefs;
    private final String sharedPrefsKey;
    private final String trayKey;

    public SharedPreferencesImport(Context context, String sharedPrefsKey, String trayKey) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        this.sharedPrefsKey = sharedPrefsKey;
        this.trayKey = trayKey;
    }

    public Object getData() {
        return prefs.getAll().get(sharedPrefsKey);
    }

    public String getTrayKey() {
        return trayKey;
    }

    public void onPostMigrate() {
        prefs.edit().remove(sharedPrefsKey).commit();
    }
}
