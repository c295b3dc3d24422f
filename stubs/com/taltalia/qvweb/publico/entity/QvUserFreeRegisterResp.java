// Stand-in for the cloud's answer to a free registration (qvweb.publico.entity.QvUserFreeRegisterResp): the new account and the bound device's keys.
package com.taltalia.qvweb.publico.entity;

public class QvUserFreeRegisterResp extends QvDevBindResp {
    private final String accountName;

    public QvUserFreeRegisterResp(String accountName, QvDevBindResp bind) {
        super(bind.getDynamicPassword(), bind.getPasswordExpired(), bind.getDataEncodeKey(),
                bind.getTransparentBasedata(), bind.getIsDefaultOutAuthcode(), bind.getDefaultOutAuthCode());
        this.accountName = accountName;
    }

    public String getAccountName() { return accountName; }
}
