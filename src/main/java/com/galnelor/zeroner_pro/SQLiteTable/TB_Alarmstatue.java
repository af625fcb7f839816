/*
 * A LitePal model for one band alarm; each field maps to a column of the same name and the
 * accessors copy values without checks.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * An alarm of the band: index, repeat mask (ac_Conf), time, label, on/off (openState 1 = on)
 * and the vibration mode and count.
 */
public class TB_Alarmstatue extends DataSupport {

    /**
     * Nothing in this class prevents two rows sharing an ac_Idx.
     */
    private int ac_Idx;
    /**
     * Kept as a plain int; this class does not interpret its bits.
     */
    private int ac_Conf;
    /**
     * Hour and minute are stored as given; no range check keeps them within 0 to 23 and 0 to 59.
     */
    private int ac_Hour;
    private int ac_Minute;
    /**
     * Null until set, as Java leaves an unset String field.
     */
    private String ac_String;
    private int openState;
    private int zg_mode;
    private int zg_number;

    public int getAc_Idx() {
        return ac_Idx;
    }

    public void setAc_Idx(int ac_Idx) {
        this.ac_Idx = ac_Idx;
    }

    public int getAc_Conf() {
        return ac_Conf;
    }

    public void setAc_Conf(int ac_Conf) {
        this.ac_Conf = ac_Conf;
    }

    public int getAc_Hour() {
        return ac_Hour;
    }

    public void setAc_Hour(int ac_Hour) {
        this.ac_Hour = ac_Hour;
    }

    public int getAc_Minute() {
        return ac_Minute;
    }

    public void setAc_Minute(int ac_Minute) {
        this.ac_Minute = ac_Minute;
    }

    public String getAc_String() {
        return ac_String;
    }

    public void setAc_String(String ac_String) {
        this.ac_String = ac_String;
    }

    public int getOpenState() {
        return openState;
    }

    public void setOpenState(int openState) {
        this.openState = openState;
    }

    public int getZg_mode() {
        return zg_mode;
    }

    public void setZg_mode(int zg_mode) {
        this.zg_mode = zg_mode;
    }

    public int getZg_number() {
        return zg_number;
    }

    public void setZg_number(int zg_number) {
        this.zg_number = zg_number;
    }
}
