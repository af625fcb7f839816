/*
 * A LitePal model holding one user's profile; each field maps to a same-named column and the
 * accessors copy values without checks, so units and ranges rest on the writers.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * The user's profile, one row per uid.
 */
public class TB_UserProfile extends DataSupport {

    private long uid;
    private String nickname;
    /**
     * Text rather than a date type; because the year comes first, sorting these strings orders
     * birthdays by date.
     */
    private String birthday;    // yyyy-MM-dd
    private int gender;
    private float height;    // cm
    /**
     * weight in kg and weight_lbs are separate fields and nothing here converts one into the
     * other; at about 2.2046 lb per kg, 70 kg is about 154 lb, and weight_lbs as an int holds only
     * whole pounds.
     */
    private float weight;    // kg
    private int weight_lbs;
    private int is_kg;    // 1 = kg is the unit
    private String portrait_url;
    private int target_step;
    /**
     * Also present in TB_Sport_Purpose as its own target_weight column; nothing keeps the two in
     * step.
     */
    private float target_weight;    // kg

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getWeight_lbs() {
        return weight_lbs;
    }

    public void setWeight_lbs(int weight_lbs) {
        this.weight_lbs = weight_lbs;
    }

    public int getIs_kg() {
        return is_kg;
    }

    public void setIs_kg(int is_kg) {
        this.is_kg = is_kg;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public int getTarget_step() {
        return target_step;
    }

    public void setTarget_step(int target_step) {
        this.target_step = target_step;
    }

    public float getTarget_weight() {
        return target_weight;
    }

    public void setTarget_weight(float target_weight) {
        this.target_weight = target_weight;
    }
}
