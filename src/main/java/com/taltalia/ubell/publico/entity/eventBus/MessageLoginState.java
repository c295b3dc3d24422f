/*
 * Immutable event carrying one login result, fixed at construction and read through isLogin, so no
 * receiver can change it for the others.
 */
package com.taltalia.ubell.publico.entity.eventBus;

/**
 * Posted after the login that follows SDK start: true when the stored account logged in (or there
 * was none to log in), false when the login failed.
 */
public class MessageLoginState {
    private final boolean login;

    public MessageLoginState(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
