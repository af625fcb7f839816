/*
 * Adds the profile fields of a user/info reply to RetCode's retCode. It has getters but no
 * setters, so code can read the values but not change them, and RetCode.toJson writes these fields
 * out together with retCode.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_gain;

/**
 * Reply of user/info: the profile, with height in cm and weight in kg.
 */
public class UserInfoDownCode extends RetCode {

    private long uid;
    private String nickname;
    private int gender;
    private String birthday;
    private float height;
    private float weight;
    /**
     * Uses the same name, portrait_url, that UserInfoUpdateSend uses for the portrait address.
     */
    private String portrait_url;

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public float getHeight() {
        return height;
    }

    public float getWeight() {
        return weight;
    }

    public String getPortrait_url() {
        return portrait_url;
    }
}
