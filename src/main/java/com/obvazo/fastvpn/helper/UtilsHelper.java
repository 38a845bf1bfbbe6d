/*
 * Converts dp to whole pixels, rounding half up, so 10dp at density 2.75 gives 28.
 */
package com.obvazo.fastvpn.helper;

import android.content.Context;

public class UtilsHelper {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
