/*
 * Keeps the signed-in cloud account as one process-wide object backed by the preference file
 * login_user. The private constructor reads all four values once, on the first getInstance call:
 * account and userId through the plain getter, password and token through the secure one. After
 * that, getters and setters only touch the fields, so a change made through a setter is gone at
 * the next start unless save writes it back.
 */
package com.taltalia.ubell.publico.entity;

import com.taltalia.core.util.BasePreferences;

/**
 * The cloud account the app signs in with: its name, password or token (a free account created
 * when the first device is bound has only a token), and the id the cloud gave it. Setters change
 * the values in memory; save() keeps them for the next start, the secrets encrypted.
 */
public class LoginUser extends BasePreferences {
    private String account;
    private String password;
    private String token;
    private String userId;

    private LoginUser() {
        account = getRawString("account");
        password = getSecureString("password");
        token = getSecureString("token");
        userId = getRawString("userId");
    }

    public static LoginUser getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    protected String getPrefName() {
        return "login_user";
    }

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The account and its cloud id, for the build information; no secrets.
     */
    public String getAccountInfo() {
        // A missing value shows as the text null, so an account "a" with no id gives "a (null)".
        return account + " (" + userId + ")";
    }

    /**
     * Always writes all four values at once, so it stores whatever the fields hold at the moment
     * of the call.
     */
    public void save() {
        putString("account", account);
        putSecureString("password", password);
        putSecureString("token", token);
        putString("userId", userId);
    }

    private static class SingletonHolder {
        /**
         * Holder idiom: the class loader builds INSTANCE on the first getInstance call, with no
         * explicit locking.
         */
        private static final LoginUser INSTANCE = new LoginUser();
    }
}
