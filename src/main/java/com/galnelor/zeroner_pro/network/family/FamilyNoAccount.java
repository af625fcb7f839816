package com.galnelor.zeroner_pro.network.family;

/**
 * A family member without an account of their own, as user/family/noAccount/list returns it.
 * relation is the name the owner gave the member; birthday is "yyyy-MM-dd".
 */
public class FamilyNoAccount {
    private long familyUid;
    private int gender;
    private float height;
    private String birthday;
    private String relation;

    public long getFamilyUid() {
        return familyUid;
    }

    public int getGender() {
        return gender;
    }

    public float getHeight() {
        return height;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getRelation() {
        return relation;
    }
}
