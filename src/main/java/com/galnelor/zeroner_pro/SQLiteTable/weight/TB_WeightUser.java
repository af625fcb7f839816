/*
 * A LitePal row describing one person weighed on the scale, with a name, birthday, gender and
 * height. The getters and setters store and return the fields without checks.
 */
package com.galnelor.zeroner_pro.SQLiteTable.weight;

import org.litepal.crud.DataSupport;

/**
 * A person weighed on the WiFi scale (the user or a family member without account).
 */
public class TB_WeightUser extends DataSupport {

    private long uid;
    private String name;
    /**
     * Kept as text, so any age must be worked out by parsing it with the yyyy-MM-dd pattern.
     */
    private String birthday;    // yyyy-MM-dd
    /**
     * Only 1 and 0 are given a meaning; the setter stores any other int unchanged.
     */
    private int gender;    // 1 male, 0 female
    private float height;    // cm

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
