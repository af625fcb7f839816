package com.galnelor.zeroner_pro.network.family;

/**
 * Body of user/family/noAccount/add and /edit: the owner uid and the member's profile. familyUid
 * names the member on an edit.
 */
public class FamilyNoAccountAddRequest {
    private long uid;
    private long familyUid;
    private int gender;
    private float height;
    private String birthday;
    private String relation;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setFamilyUid(long familyUid) {
        this.familyUid = familyUid;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
