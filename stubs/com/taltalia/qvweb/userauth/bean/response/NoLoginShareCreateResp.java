// Stand-in for the cloud's answer to creating a no-login share group (qvweb.userauth.bean.response.NoLoginShareCreateResp).
package com.taltalia.qvweb.userauth.bean.response;

import com.taltalia.qvweb.publico.entity.QvRespHeader;

public class NoLoginShareCreateResp {
    private final QvRespHeader header;
    private final Content content;

    public NoLoginShareCreateResp(QvRespHeader header, Content content) {
        this.header = header;
        this.content = content;
    }

    public QvRespHeader getHeader() { return header; }
    public Content getContent() { return content; }

    public static class Content {
        private final String uid;
        private final String groupId;
        private final String code;
        private final String invitePage;
        private final String expireMinutes;

        public Content(String uid, String groupId, String code, String invitePage, String expireMinutes) {
            this.uid = uid;
            this.groupId = groupId;
            this.code = code;
            this.invitePage = invitePage;
            this.expireMinutes = expireMinutes;
        }

        public String getUid() { return uid; }
        public String getGroupId() { return groupId; }
        public String getCode() { return code; }
        public String getInvitePage() { return invitePage; }
        /** Lifetime of the code in minutes, as text. */
        public String getExpireMinutes() { return expireMinutes; }
    }
}
