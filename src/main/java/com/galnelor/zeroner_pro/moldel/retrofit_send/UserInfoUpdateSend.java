/*
 * Holds the profile values of one user update, with a getter and setter per field and no checks.
 * It repeats UserInfoDownCode's profile fields and adds physical and working_type.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * Body of user/update: height in cm, weight in kg; physical and working_type are -1 when unknown.
 */
public class UserInfoUpdateSend {

    private long uid;
    private String nickname;
    private int gender;
    private String birthday;
    /**
     * Uses the same name as UserInfoDownCode's portrait_url, so a downloaded profile can be copied
     * here field by field.
     */
    private String portrait_url;
    /**
     * Floats, so a height of 172.5 cm or a weight of 65.3 kg is kept exactly as given.
     */
    private float height;
    private float weight;
    /**
     * A new object holds 0, not -1, in physical and working_type. A caller that means unknown must
     * therefore set both to -1 itself.
     */
    private int physical;
    private int working_type;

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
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

    public int getPhysical() {
        return physical;
    }

    public void setPhysical(int physical) {
        this.physical = physical;
    }

    public int getWorking_type() {
        return working_type;
    }

    public void setWorking_type(int working_type) {
        this.working_type = working_type;
    }
}
