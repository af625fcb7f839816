/*
 * A LitePal row with a scale reading as received: the scale's MAC, impedance, unit code, reading
 * id, time as text and weight. Nothing here converts units or links the reading to a person.
 */
package com.galnelor.zeroner_pro.SQLiteTable.weight;

import org.litepal.crud.DataSupport;

/**
 * A raw WiFi-scale reading not yet matched to a person. unit 1 is pounds, 3 is jin, else kg.
 */
public class TB_rawWeightData extends DataSupport {

    private String macaddr;
    private int impedance;
    /**
     * Tells how weight is to be read. With unit 1 a weight of 150 means 150 lb, with 3 it means
     * 150 jin, and with any other value 150 kg.
     */
    private int unit;
    private int weightid;
    /**
     * Text rather than a number, so sorting or comparing readings by time needs parsing with this
     * pattern first.
     */
    private String weightime;    // yyyy-MM-dd HH:mm:ss
    private float weight;

    public String getMacaddr() {
        return macaddr;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }

    public int getImpedance() {
        return impedance;
    }

    public void setImpedance(int impedance) {
        this.impedance = impedance;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getWeightid() {
        return weightid;
    }

    public void setWeightid(int weightid) {
        this.weightid = weightid;
    }

    public String getWeightime() {
        return weightime;
    }

    public void setWeightime(String weightime) {
        this.weightime = weightime;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
