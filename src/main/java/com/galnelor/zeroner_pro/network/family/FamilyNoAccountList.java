/*
 * Gson fills retCode and the member list; data stays null rather than empty when the reply omits
 * it.
 */
package com.galnelor.zeroner_pro.network.family;

import java.util.List;

/**
 * Reply of user/family/noAccount/list.
 */
public class FamilyNoAccountList {
    private int retCode;
    private List<FamilyNoAccount> data;

    public int getRetCode() {
        return retCode;
    }

    public List<FamilyNoAccount> getData() {
        return data;
    }
}
