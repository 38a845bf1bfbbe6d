/*
 * Holds static device checks and Play Store navigation used across activities. The network check
 * reads the active connection, and the install check asks PackageManager for the package. Store
 * links try the market: scheme first and fall back to the web listing, so a page opens even
 * without a store app.
 */
package com.obvazo.fastvpn.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class Utils {

    public static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, which the check
        // handles; a connecting network counts as not connected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isapkInstalled(Context context, String packageName) {
        try {
            // A lookup failure is the only signal of absence; on Android 11 and later, package
            // visibility rules also hide uninstalled-looking packages the manifest does not
            // declare.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // the app whose install Activity_AddScore rewards (it checks isapkInstalled for it)
    public static void showGooglePlayApp(Activity activity) {
        openStore(activity, "com.jaldetor.camscan");
    }

    // Play Store page of packageName, or the web page when no store app is installed
    public static void openStore(Context context, String packageName) {
        try {
            // With no app handling market: URIs, startActivity throws ActivityNotFoundException,
            // and the https listing is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Rounds half up: 5dp at density 1.5 gives 7.5 + 0.5 = 8.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
