/*
 * A LitePal model for one sport plan: a repeat mask plus an overall calorie goal and seven per-day
 * goals, all set separately. Each field maps to a same-named column and the accessors copy values
 * without checks, so nothing here keeps the per-day goals in line with the mask or goal_calorie.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * A sport plan: its sport type, weekday repeat mask, calorie goal and the goal of each weekday.
 */
public class TB_v3_goal_sport_group extends DataSupport {

    private long uid;
    /**
     * A long set by the writer, separate from the row id LitePal assigns on save.
     */
    private long goal_id;
    private int sport_type;
    /**
     * An int mask of weekdays; this class does not define which bit stands for which day.
     */
    private int week_repeat;
    /**
     * A float, while each per-day goal is an int, so per-day values hold no fraction; e.g. 350.5
     * copied across by a cast becomes 350.
     */
    private float goal_calorie;
    private int mon_goal_cal;
    private int tue_goal_cal;
    private int wed_goal_cal;
    private int thurs_goal_cal;
    private int fri_goal_cal;
    private int sat_goal_cal;
    private int sun_goal_cal;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getGoal_id() {
        return goal_id;
    }

    public void setGoal_id(long goal_id) {
        this.goal_id = goal_id;
    }

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public int getWeek_repeat() {
        return week_repeat;
    }

    public void setWeek_repeat(int week_repeat) {
        this.week_repeat = week_repeat;
    }

    public float getGoal_calorie() {
        return goal_calorie;
    }

    public void setGoal_calorie(float goal_calorie) {
        this.goal_calorie = goal_calorie;
    }

    public int getMon_goal_cal() {
        return mon_goal_cal;
    }

    public void setMon_goal_cal(int mon_goal_cal) {
        this.mon_goal_cal = mon_goal_cal;
    }

    public int getTue_goal_cal() {
        return tue_goal_cal;
    }

    public void setTue_goal_cal(int tue_goal_cal) {
        this.tue_goal_cal = tue_goal_cal;
    }

    public int getWed_goal_cal() {
        return wed_goal_cal;
    }

    public void setWed_goal_cal(int wed_goal_cal) {
        this.wed_goal_cal = wed_goal_cal;
    }

    public int getThurs_goal_cal() {
        return thurs_goal_cal;
    }

    public void setThurs_goal_cal(int thurs_goal_cal) {
        this.thurs_goal_cal = thurs_goal_cal;
    }

    public int getFri_goal_cal() {
        return fri_goal_cal;
    }

    public void setFri_goal_cal(int fri_goal_cal) {
        this.fri_goal_cal = fri_goal_cal;
    }

    public int getSat_goal_cal() {
        return sat_goal_cal;
    }

    public void setSat_goal_cal(int sat_goal_cal) {
        this.sat_goal_cal = sat_goal_cal;
    }

    public int getSun_goal_cal() {
        return sun_goal_cal;
    }

    public void setSun_goal_cal(int sun_goal_cal) {
        this.sun_goal_cal = sun_goal_cal;
    }
}
