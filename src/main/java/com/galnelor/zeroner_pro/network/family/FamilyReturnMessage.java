package com.galnelor.zeroner_pro.network.family;

/**
 * Reply of the user/family/noAccount add, edit and delete requests.
 */
public class FamilyReturnMessage {
    private int retCode;

    public int getRetCode() {
        return retCode;
    }
}
