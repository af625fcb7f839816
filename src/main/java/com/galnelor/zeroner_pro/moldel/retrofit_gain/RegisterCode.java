package com.galnelor.zeroner_pro.moldel.retrofit_gain;

/**
 * Reply of user/register: the new account's uid on success.
 */
public class RegisterCode extends RetCode {

    private long uid;

    public long getUid() {
        return uid;
    }
}
