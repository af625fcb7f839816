/*
 * Holds the fields of one registration. The four-argument constructor sets them all, and the empty
 * constructor leaves the Strings null and type 0 until the setters run.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * Body of user/register. type 2 is an e-mail account.
 */
public class RegisterSend {

    private String email;
    private String password;
    private String phone;
    private int type;

    public RegisterSend() {
    }

    /**
     * The arguments are email, password, phone and type. PasswordPhoneSend takes phone before
     * password, so two String arguments can be swapped without any compile error.
     */
    public RegisterSend(String email, String password, String phone, int type) {
        this.email = email;
        this.password = password;
        this.phone = phone;
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
