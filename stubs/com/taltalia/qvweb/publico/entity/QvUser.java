// Stand-in for the cloud's user record (qvweb.publico.entity.QvUser): the sign-in credentials the app hands over and the id the cloud gives back.
package com.taltalia.qvweb.publico.entity;

public class QvUser {
    /** Login type: 0 signs in with the account's token, 1 with its password. */
    public static final int TYPE_TOKEN = 0;
    public static final int TYPE_PASSWORD = 1;

    private String id = "";
    private String account = "";
    private String password = "";
    private String token = "";
    private int type;

    public QvUser() {
    }

    public QvUser(String account, String password, String token, int type) {
        this.account = account;
        this.password = password;
        this.token = token;
        this.type = type;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
