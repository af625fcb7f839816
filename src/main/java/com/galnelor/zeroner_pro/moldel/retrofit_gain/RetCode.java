package com.galnelor.zeroner_pro.moldel.retrofit_gain;

import com.google.gson.Gson;

/**
 * Common reply of the backend: retCode 0 means success, anything else is the server's error code.
 * The other replies extend it and add their own fields.
 */
public class RetCode {

    private int retCode;

    public int getRetCode() {
        return retCode;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
