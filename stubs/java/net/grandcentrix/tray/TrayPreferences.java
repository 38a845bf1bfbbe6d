// Stand-in for Tray (net.grandcentrix.tray 0.12, not served anywhere): a named preference module kept in an
// android SharedPreferences file of the module's name, values stored as strings like Tray does.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.SharedPreferencesImport;

import java.util.Objects;

public class TrayPreferences {
    private final Context context;
    private final SharedPreferences prefs;

    public TrayPreferences(Context context, String module, int version) {
        this.context = context;
        prefs = context.getSharedPreferences(module, Context.MODE_PRIVATE);
        if (prefs.getInt(":version", 0) == 0) {
            onCreate(version);
        }
        prefs.edit().putInt(":version", version).commit();
    }

    protected void onCreate(int initialVersion) {
    }

    public Context getContext() {
        return context;
    }

    public void put(String key, Object value) {
        prefs.edit().putString(key, Objects.toString(value, null)).commit();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String v = prefs.getString(key, null);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public int getInt(String key, int defaultValue) {
        String v = prefs.getString(key, null);
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public long getLong(String key, long defaultValue) {
        String v = prefs.getString(key, null);
        return v == null ? defaultValue : Long.parseLong(v);
    }

    // Moves the value out of the old SharedPreferences into this module, as Tray does.
    public void migrate(SharedPreferencesImport migration) {
        if (migration.getData() != null) {
            put(migration.getTrayKey(), migration.getData());
            migration.onPostMigrate();
        }
    }
}
