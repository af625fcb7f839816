package com.galnelor.zeroner_pro.s2wifi.data;

import com.galnelor.zeroner_pro.moldel.UserConfig;

import java.math.BigDecimal;

/**
 * The weight unit the scale screens show: the app's unit of measurement (pounds when the user
 * chose English units, else kilograms). Weights are stored in kg and converted for display only.
 */
public class UnitUtil {

    /** Pounds in one kilogram. */
    public static final float KG_TO_LB = 2.2046226f;

    /** true when weights show in pounds. */
    public static boolean unit() {
        return UserConfig.getInstance().isEnglishUnit();
    }

    /**
     * A weight in kg in the unit shown, rounded half up to one decimal: 70 kg gives 154.3 with
     * pounds and 70.0 with kilograms.
     */
    public static float weight2Eunit(float kg) {
        float value = unit() ? kg * KG_TO_LB : kg;
        return new BigDecimal(Float.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
