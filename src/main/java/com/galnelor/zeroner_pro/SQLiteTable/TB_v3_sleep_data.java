package com.galnelor.zeroner_pro.SQLiteTable;

import android.content.Context;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.google.gson.Gson;
import com.zeroner.blemidautumn.output.sleep.model.ZeronerSleepData;

import java.util.Calendar;

import org.litepal.crud.DataSupport;

/**
 * One sleep segment. start_time and end_time are minutes of the day (0-1439), activity the length in
 * minutes; all_start and all_end span the whole sleep the segment belongs to. sleep_type: 1 fall asleep,
 * 2 wake up, 3 deep, 4 light, 5 placed (band not worn), 6 session break.
 */
public class TB_v3_sleep_data extends DataSupport {

    private long uid;
    private String data_from;
    private int year;
    private int month;
    private int day;
    private int week;    // week of year
    private int start_time;
    private int end_time;
    private int activity;
    private int sleep_type;
    private int _uploaded;
    private int reserved;
    private int all_start;
    private int all_end;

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

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public int getSleep_type() {
        return sleep_type;
    }

    public void setSleep_type(int sleep_type) {
        this.sleep_type = sleep_type;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public int getAll_start() {
        return all_start;
    }

    public void setAll_start(int all_start) {
        this.all_start = all_start;
    }

    public int getAll_end() {
        return all_end;
    }

    public void setAll_end(int all_end) {
        this.all_end = all_end;
    }

    /**
     * A band sleep segment as a not yet uploaded row of the current user and sleep device.
     * all_start and all_end stay 0: a segment from the band does not tell its whole sleep.
     */
    public static TB_v3_sleep_data parse(ZeronerSleepData data, Context context) {
        TB_v3_sleep_data entity = new TB_v3_sleep_data();
        entity.setUid(UserConfig.getInstance().getNewUID());
        entity.setData_from(UserConfig.getInstance().getSleepDevice());
        entity.setYear(data.getYear());
        entity.setMonth(data.getMonth());
        entity.setDay(data.getDay());
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(data.getYear(), data.getMonth() - 1, data.getDay());
        entity.setWeek(calendar.get(Calendar.WEEK_OF_YEAR));
        entity.setStart_time(data.getStart_time());
        entity.setEnd_time(data.getEnd_time());
        entity.setActivity(data.getActivity());
        entity.setSleep_type(data.getSleep_type());
        entity.set_uploaded(0);
        return entity;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
