/*
 * Shows a rate prompt, counts each showing in SPUtils and, on acceptance, records the review and
 * opens the app's store page.
 */
package com.obvazo.fastvpn.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.obvazo.fastvpn.R;
import com.obvazo.fastvpn.utils.SPUtils;
import com.obvazo.fastvpn.utils.Utils;

// Asks for a store rating; Activity_Main decides when from showratetimes.
public class RateDialog {
    private final Activity activity;

    public RateDialog(Activity activity) {
        this.activity = activity;
    }

    public void showrate() {
        // A dialog shown on a finishing or destroyed activity fails for lack of a window, and
        // returning here keeps the count unchanged.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        SPUtils spUtils = SPUtils.getInstance(activity);
        // Counted before the user answers, so dismissing with "later" still counts.
        spUtils.setShowratetimes(spUtils.getShowratetimes() + 1);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ratetitle)
                .setMessage(R.string.ratetip)
                .setPositiveButton(R.string.ratenow, (dialog, id) -> {
                    spUtils.setHasreview(true);
                    Utils.openStore(activity, activity.getPackageName());
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
