/*
 * Gson sends uid and familyUid under those key names; a field that was never set goes out as 0.
 */
package com.galnelor.zeroner_pro.network.family;

/**
 * Body of user/family/noAccount/delete.
 */
public class FamilyNoAccountDelRequest {
    private long uid;
    private long familyUid;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setFamilyUid(long familyUid) {
        this.familyUid = familyUid;
    }
}
