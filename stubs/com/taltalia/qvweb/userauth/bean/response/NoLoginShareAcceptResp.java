// Stand-in for the cloud's answer to accepting a no-login share (qvweb.userauth.bean.response.NoLoginShareAcceptResp).
package com.taltalia.qvweb.userauth.bean.response;

import com.taltalia.qvweb.publico.entity.QvRespHeader;

public class NoLoginShareAcceptResp {
    private final QvRespHeader header;
    private final Content content;

    public NoLoginShareAcceptResp(QvRespHeader header, Content content) {
        this.header = header;
        this.content = content;
    }

    public QvRespHeader getHeader() { return header; }
    public Content getContent() { return content; }

    public static class Content {
        private final String account;
        private final String dynamicPassword;
        private final String passwordExpired;
        private final String dataEncodeKey;
        private final String transparentBaseData;

        public Content(String account, String dynamicPassword, String passwordExpired, String dataEncodeKey,
                       String transparentBaseData) {
            this.account = account;
            this.dynamicPassword = dynamicPassword;
            this.passwordExpired = passwordExpired;
            this.dataEncodeKey = dataEncodeKey;
            this.transparentBaseData = transparentBaseData;
        }

        /** The account created for the accepting phone, or its own account. */
        public String getAccount() { return account; }
        public String getDynamicPassword() { return dynamicPassword; }
        public String getPasswordExpired() { return passwordExpired; }
        public String getDataEncodeKey() { return dataEncodeKey; }
        public String getTransparentBaseData() { return transparentBaseData; }
    }
}
