/*
 * Holds the account, password and account type of one login, with plain getters and setters.
 */
package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * Body of user/login. type 2 is an e-mail account.
 */
public class LoginSend {

    private String account;
    private String password;
    /**
     * An int code that is stored unchanged whatever its value.
     */
    private int type;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
