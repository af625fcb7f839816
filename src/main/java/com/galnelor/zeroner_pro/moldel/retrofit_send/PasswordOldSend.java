/*
 * Holds the uid with the old and new password of one password change. The three-argument
 * constructor sets every field at once, while the empty one leaves them for the setters.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * Body of user/changepwd.
 */
public class PasswordOldSend {

    /**
     * Stays 0 when the empty constructor is used and setUid is never called.
     */
    private long uid;
    private String old_password;
    private String new_password;

    public PasswordOldSend() {
    }

    public PasswordOldSend(long uid, String old_password, String new_password) {
        this.uid = uid;
        this.old_password = old_password;
        this.new_password = new_password;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOld_password() {
        return old_password;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public String getNew_password() {
        return new_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }
}
