package com.galnelor.zeroner_pro.gps.util;

import java.math.BigDecimal;

/**
 * Number helpers of the phone-GPS run screens.
 */
public class GpsUtil {

    /**
     * Rounds half up to scale decimals as the float is written, e.g. (1, 1.05f) gives 1.1 (going
     * through double would see 1.0499999 and give 1.0).
     */
    public static float doubleToFloat(int scale, float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
