/*
 * Converts dp to pixels by multiplying by screen density and rounding; 20dp at density 2.0 gives
 * 40.
 */
package com.xy.utils;

import android.content.Context;

public class Utils {

    /**
     * dp转px
     */
    public static int dip2px(Context context,float dpValue){
        return Math.round(dpValue*context.getResources().getDisplayMetrics().density);
    }
}
