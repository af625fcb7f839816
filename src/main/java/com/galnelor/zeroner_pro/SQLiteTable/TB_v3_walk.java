/*
 * A LitePal row with one day's step, distance and calorie totals from the band, tagged with the
 * user, the data_from value and an upload flag. The accessors only read and write the fields.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Step, distance and calorie totals of one day, keyed by record_date, as the band reports them.
 */
public class TB_v3_walk extends DataSupport {

    /**
     * Rows are told apart by uid, data_from and record_date only by their callers; no field
     * carries a unique constraint, so saving the same day twice leaves two rows.
     */
    private long uid;
    private String data_from;
    private long record_date;
    private int step;
    private float distance;    // m
    /**
     * A float like distance, unlike the int total_calorie of TB_v3_sport_total_data.
     */
    private float calorie;
    private int _uploaded;    // 1 once sent to the server

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public long getRecord_date() {
        return record_date;
    }

    public void setRecord_date(long record_date) {
        this.record_date = record_date;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }
}
