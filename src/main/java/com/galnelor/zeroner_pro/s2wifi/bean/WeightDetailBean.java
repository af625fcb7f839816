package com.galnelor.zeroner_pro.s2wifi.bean;

/**
 * One rated row of the weight page: the metric (dataType 1 BMI, 2 body fat, 3 muscle, 4 water,
 * 5 bone, 6 visceral fat, 7 BMR), its value as text, its rating (statue 101 low, 102 standard,
 * 103 high) and where the value sits on the row's bar (standard, 0-100).
 */
public class WeightDetailBean {
    private int dataType;
    private int statue;
    private int standard;
    private String value;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public int getStandard() {
        return standard;
    }

    public void setStandard(int standard) {
        this.standard = standard;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
