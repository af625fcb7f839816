package com.galnelor.zeroner_pro.moldel.retrofit_gain;

/**
 * Reply of user/login: the account's uid on success.
 */
public class LoginCode extends RetCode {

    private long uid;

    public long getUid() {
        return uid;
    }
}
