// Stand-in for Tray's AppPreferences (net.grandcentrix.tray 0.12, not served anywhere): the app's own module,
// named after the package, stored in SharedPreferences.
package net.grandcentrix.tray;

import android.content.Context;

public class AppPreferences extends TrayPreferences {
    public AppPreferences(Context context) {
        super(context, context.getPackageName(), 1);
    }
}
