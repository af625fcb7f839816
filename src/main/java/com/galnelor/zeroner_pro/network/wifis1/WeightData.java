package com.galnelor.zeroner_pro.network.wifis1;

/**
 * One raw reading of the WiFi scale, as weight/rawdata returns it. unit 1 is pounds, 3 is jin,
 * anything else kilograms.
 */
public class WeightData {
    private String macaddr;
    private int impedance;
    private int unit;
    private int weightid;
    private String weightime;
    private float weight;

    public String getMacaddr() {
        return macaddr;
    }

    public int getImpedance() {
        return impedance;
    }

    public int getUnit() {
        return unit;
    }

    public int getWeightid() {
        return weightid;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public String getWeightime() {
        return weightime;
    }

    public float getWeight() {
        return weight;
    }
}
