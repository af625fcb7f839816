package com.galnelor.zeroner_pro.s2wifi.data;

/**
 * Rates the body values of a weighing against their standard ranges. Each rating answers
 * {statue, standard}: statue 101 low (below the range), 102 standard (within it, bounds included),
 * 103 high (above it); standard is where the value sits on a 0-100 bar whose thirds are low,
 * standard and high (the lower bound at 33, the upper at 67, a range's width past the upper at 100).
 * gender: 1 male, else female. The ranges:
 * <ul>
 * <li>BMI 18.5-24.9.</li>
 * <li>Body fat %: male under 40 8-20, 40-59 11-22, 60 on 13-25; female under 40 21-33, 40-59 23-34,
 * 60 on 24-36.</li>
 * <li>Muscle kg: male under 160 cm 38.5-46.5, 160-170 cm 44-52.4, over 170 cm 49.4-59.4; female
 * under 150 cm 29.1-34.7, 150-160 cm 32.9-37.5, over 160 cm 36.5-42.5.</li>
 * <li>Water %: male 55-65, female 45-60.</li>
 * <li>Bone kg: the standard +-0.2, the standard by body weight: male under 60 kg 2.5, 60-75 kg 2.9,
 * over 75 kg 3.2; female under 45 kg 1.8, 45-60 kg 2.2, over 60 kg 2.5.</li>
 * <li>Visceral fat level 0-9 standard, 10 on high (never low).</li>
 * <li>BMR kcal: low under the standard for sex and age, else standard (never high); male up to 17
 * 1610, 18-29 1520, 30-49 1530, 50-69 1400, 70 on 1290; female up to 17 1300, 18-29 1110, 30-49
 * 1150, 50-69 1100, 70 on 1020.</li>
 * </ul>
 */
public class WeightDataUtils {

    public static final int LOW = 101;
    public static final int STANDARD = 102;
    public static final int HIGH = 103;

    /** {upper age limit (exclusive), male lo, male hi, female lo, female hi} */
    private static double[][] bodyFatTable;
    /** {upper height limit (exclusive, cm), lo, hi} per sex */
    private static double[][] muscleMale, muscleFemale;
    /** {upper weight limit (exclusive, kg), standard bone kg} per sex */
    private static double[][] boneMale, boneFemale;
    /** {upper age limit (inclusive), male BMR, female BMR} */
    private static int[][] bmrTable;

    /** Builds the range tables; the ratings call it too, so calling it first is optional. */
    public static synchronized void initBodyFatData() {
        if (bmrTable != null) {
            return;
        }
        bodyFatTable = new double[][]{{40, 8, 20, 21, 33}, {60, 11, 22, 23, 34}, {Double.MAX_VALUE, 13, 25, 24, 36}};
        muscleMale = new double[][]{{160, 38.5, 46.5}, {170.0001, 44, 52.4}, {Double.MAX_VALUE, 49.4, 59.4}};
        muscleFemale = new double[][]{{150, 29.1, 34.7}, {160.0001, 32.9, 37.5}, {Double.MAX_VALUE, 36.5, 42.5}};
        boneMale = new double[][]{{60, 2.5}, {75.0001, 2.9}, {Double.MAX_VALUE, 3.2}};
        boneFemale = new double[][]{{45, 1.8}, {60.0001, 2.2}, {Double.MAX_VALUE, 2.5}};
        bmrTable = new int[][]{{17, 1610, 1300}, {29, 1520, 1110}, {49, 1530, 1150}, {69, 1400, 1100}, {Integer.MAX_VALUE, 1290, 1020}};
    }

    public static int[] bmi(double bmi) {
        return rate(bmi, 18.5, 24.9);
    }

    public static int[] bodyfat(int age, int gender, double bodyFat) {
        initBodyFatData();
        for (double[] row : bodyFatTable) {
            if (age < row[0]) {
                return gender == 1 ? rate(bodyFat, row[1], row[2]) : rate(bodyFat, row[3], row[4]);
            }
        }
        return null;
    }

    public static int[] muscle(int gender, float height, double muscleKg) {
        initBodyFatData();
        double[] row = find(gender == 1 ? muscleMale : muscleFemale, height);
        return rate(muscleKg, row[1], row[2]);
    }

    public static int[] water(int gender, double water) {
        return gender == 1 ? rate(water, 55, 65) : rate(water, 45, 60);
    }

    public static int[] boneKg(int gender, double weight, double bone) {
        initBodyFatData();
        double standard = find(gender == 1 ? boneMale : boneFemale, weight)[1];
        return rate(bone, standard - 0.2, standard + 0.2);
    }

    public static int[] vfal(int vfal) {
        return rate(vfal, 0, 9);
    }

    public static int[] bmr(int gender, int age, int bmr) {
        initBodyFatData();
        int standard = bmrTable[bmrTable.length - 1][gender == 1 ? 1 : 2];
        for (int[] row : bmrTable) {
            if (age <= row[0]) {
                standard = row[gender == 1 ? 1 : 2];
                break;
            }
        }
        // No upper bound: the standard part of the bar runs from the standard to 1.5 times it.
        int[] r = rate(bmr, standard, standard * 1.5);
        if (r[0] == HIGH) {
            r[0] = STANDARD;
        }
        return r;
    }

    private static double[] find(double[][] table, double key) {
        for (double[] row : table) {
            if (key < row[0]) {
                return row;
            }
        }
        return table[table.length - 1];
    }

    /** {statue, position 0-100} of value against the range [lo, hi]. */
    static int[] rate(double value, double lo, double hi) {
        double width = hi - lo;
        int statue;
        double pos;
        if (value < lo) {
            statue = LOW;
            pos = lo <= 0 ? 0 : 100 / 3.0 * Math.max(0, value) / lo;
        } else if (value > hi) {
            statue = HIGH;
            pos = 200 / 3.0 + 100 / 3.0 * Math.min(1, (value - hi) / width);
        } else {
            statue = STANDARD;
            pos = 100 / 3.0 + 100 / 3.0 * (value - lo) / width;
        }
        return new int[]{statue, (int) Math.round(pos)};
    }
}
