// Stand-in for Holtek's body-fat library (not served). It is NOT the vendor's algorithm: it
// estimates body composition from weight, height, sex, age and the two-leg impedance with
// simple published formulas (BMI; fat-free mass after Sun et al. 2003; BMR after Mifflin-St Jeor)
// and rough ratios for the rest (muscle mass is the fat-free mass less bone, as scales report it).
package com.holtek.libHTBodyfat;

public class HTPeopleGeneral {

    /** getBodyfatParameters results: all computed, or which input was out of range. */
    private static final int ERROR_NONE = 0;
    private static final int ERROR_IMPEDANCE = 1;
    private static final int ERROR_AGE = 2;
    private static final int ERROR_WEIGHT = 3;
    private static final int ERROR_HEIGHT = 4;

    private final double weightKg;
    private final double heightCm;
    private final int sex;          // 1 male, 0 female
    private final int age;
    private final int impedance;    // ohm

    public double htBMI;
    public double htIdealWeightKg;
    public int htBMR;
    public double htBodyfatPercentage;
    public double htWaterPercentage;
    public double htMuscleKg;
    public double htBoneKg;
    public int htVFAL;
    public int htBodyAge;
    public double htProteinPercentage;
    public int htZTwoLegs;

    public HTPeopleGeneral(double weightKg, double heightCm, int sex, int age, int impedance) {
        this.weightKg = weightKg;
        this.heightCm = heightCm;
        this.sex = sex == 1 ? 1 : 0;
        this.age = age;
        this.impedance = impedance;
    }

    /**
     * Fills the ht values and returns ERROR_NONE, or the code of the first input out of range in
     * the order impedance (200-1200 ohm), age (6-99), weight (10-200 kg), height (90-220 cm).
     * BMI and ideal weight are filled whenever weight and height are in range; the rest only
     * when every input is.
     */
    public int getBodyfatParameters() {
        boolean bodyOk = weightKg >= 10 && weightKg <= 200 && heightCm >= 90 && heightCm <= 220;
        double m = heightCm / 100.0;
        if (bodyOk) {
            htBMI = round1(weightKg / (m * m));
            htIdealWeightKg = round1(22.0 * m * m);
        }
        if (impedance < 200 || impedance > 1200) {
            return ERROR_IMPEDANCE;
        }
        if (age < 6 || age > 99) {
            return ERROR_AGE;
        }
        if (weightKg < 10 || weightKg > 200) {
            return ERROR_WEIGHT;
        }
        if (heightCm < 90 || heightCm > 220) {
            return ERROR_HEIGHT;
        }
        htZTwoLegs = impedance;
        double index = heightCm * heightCm / impedance;
        double ffm = sex == 1
                ? -10.68 + 0.65 * index + 0.26 * weightKg + 0.02 * impedance
                : -9.53 + 0.69 * index + 0.17 * weightKg + 0.02 * impedance;
        ffm = Math.max(weightKg * 0.3, Math.min(ffm, weightKg * 0.97));
        double water = 0.73 * ffm;
        double bone = 0.05 * ffm;
        htBodyfatPercentage = round1((weightKg - ffm) / weightKg * 100);
        htWaterPercentage = round1(water / weightKg * 100);
        htBoneKg = round1(bone);
        htMuscleKg = round1(ffm - bone);
        htProteinPercentage = round1(Math.max(0, ffm - water - bone) / weightKg * 100);
        htBMR = (int) Math.round(10 * weightKg + 6.25 * heightCm - 5 * age + (sex == 1 ? 5 : -161));
        double vfal = sex == 1 ? 0.5 * htBMI + 0.1 * age - 6 : 0.4 * htBMI + 0.07 * age - 6;
        htVFAL = (int) Math.max(1, Math.min(59, Math.round(vfal)));
        int bodyAge = age + (int) Math.round((htBodyfatPercentage - (sex == 1 ? 15 : 25)) / 2);
        htBodyAge = Math.max(Math.max(6, age - 10), Math.min(Math.min(99, age + 10), bodyAge));
        return ERROR_NONE;
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
