/*
 * Mutable user record, filled through setters as sign-in data arrives; getUser turns it into the
 * cloud library's QvUser. Password and token have no getters and are read back only through
 * getUser.
 */
package com.taltalia.ubell.publico.entity;

import com.taltalia.qvweb.publico.entity.QvUser;

/**
 * The signed-in user as the app keeps it while it runs (config.AppConfig holds the current one):
 * the credentials it signs in with, its cloud id and how many devices its list shows.
 */
public class DeviceListCounter {
    private String account;
    private String password;
    private String token;
    /**
     * How the user signs in: 0 with the token, 1 with the password.
     */
    private int type;
    private String userId;
    /**
     * 0 until setCount is called.
     */
    private int count;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The credentials the cloud signs in with.
     */
    public QvUser getUser() {
        // A null password or token becomes an empty string, so QvUser never gets null there;
        // account is passed as it is, null included.
        QvUser user = new QvUser(account, password == null ? "" : password, token == null ? "" : token, type);
        // userId also falls back to an empty string.
        user.setId(userId == null ? "" : userId);
        return user;
    }
}
