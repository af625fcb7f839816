package com.galnelor.zeroner_pro.SQLiteTable;

import android.content.Context;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.google.gson.Gson;
import com.zeroner.blemidautumn.output.detail_sport.model.ZeronerDetailSportData;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * One sport segment from the band (packet 0x28, type 2). start_time and end_time are minutes of
 * the day, start_uxtime and end_uxtime seconds; detail_data holds the Detail_data JSON (steps, distance,
 * activity, count). A live segment (still running on the band) is only shown, never stored.
 */
public class TB_v3_sport_data extends DataSupport {

    private long uid;
    private String data_from;
    private int year;
    private int month;
    private int day;
    private int week;    // week of year
    private int sport_type;
    private int start_time;
    private int end_time;
    private long start_uxtime;
    private long end_uxtime;
    private float calorie;
    private String detail_data;
    private int index;    // packet index on the band
    private int goal;    // goal of this sport type for the weekday
    private int _uploaded;    // 1 once sent to the server
    @Column(ignore = true)
    private boolean live;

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

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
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

    public long getStart_uxtime() {
        return start_uxtime;
    }

    public void setStart_uxtime(long start_uxtime) {
        this.start_uxtime = start_uxtime;
    }

    public long getEnd_uxtime() {
        return end_uxtime;
    }

    public void setEnd_uxtime(long end_uxtime) {
        this.end_uxtime = end_uxtime;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public String getDetail_data() {
        return detail_data;
    }

    public void setDetail_data(String detail_data) {
        this.detail_data = detail_data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    /**
     * A band sport segment as a row of the current user and sleep device. The uxtimes are the
     * segment's minutes on its date in local time (an end before the start falls on the next day);
     * detail_data gets step, distance, activity and count (0: the band sends no count). The segment
     * is live while its end is not yet past.
     */
    public static TB_v3_sport_data parse(ZeronerDetailSportData data, Context context, int goal) {
        TB_v3_sport_data entity = new TB_v3_sport_data();
        entity.setUid(UserConfig.getInstance().getNewUID());
        entity.setData_from(UserConfig.getInstance().getSleepDevice());
        entity.setYear(data.getYear());
        entity.setMonth(data.getMonth());
        entity.setDay(data.getDay());
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(data.getYear(), data.getMonth() - 1, data.getDay());
        entity.setWeek(calendar.get(Calendar.WEEK_OF_YEAR));
        long dayStart = calendar.getTimeInMillis() / 1000;
        entity.setSport_type(data.getSport_type());
        entity.setStart_time(data.getStart_time());
        entity.setEnd_time(data.getEnd_time());
        entity.setStart_uxtime(dayStart + data.getStart_time() * 60L);
        long end = dayStart + data.getEnd_time() * 60L;
        entity.setEnd_uxtime(data.getEnd_time() < data.getStart_time() ? end + 24 * 3600 : end);
        entity.setCalorie(data.getCalorie());
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("step", data.getSteps());
        detail.put("distance", data.getDistance());
        detail.put("activity", data.getActivity());
        detail.put("count", 0);
        entity.setDetail_data(new Gson().toJson(detail));
        entity.setGoal(goal);
        entity.set_uploaded(0);
        entity.setLive(entity.getEnd_uxtime() >= System.currentTimeMillis() / 1000);
        return entity;
    }
}
