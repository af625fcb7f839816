/*
 * Converts dp to pixels at the screen's density.
 */
package com.galnelor.zeroner_pro.util;

import android.content.Context;

/**
 * Screen density conversion.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds before the cast: 3 dp at density 1.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
