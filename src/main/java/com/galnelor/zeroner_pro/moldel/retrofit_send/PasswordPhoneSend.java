/*
 * Holds the e-mail, phone and new password of one password recovery. The constructor fills all
 * three in one call, and the empty one leaves them null until the setters run.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * Body of user/getbackpwd: the account's e-mail and phone, with the new password.
 */
public class PasswordPhoneSend {

    private String email;
    private String phone;
    private String password;

    public PasswordPhoneSend() {
    }

    /**
     * The arguments are email, phone and password, in the same order as the fields.
     */
    public PasswordPhoneSend(String email, String phone, String password) {
        this.email = email;
        this.phone = phone;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
