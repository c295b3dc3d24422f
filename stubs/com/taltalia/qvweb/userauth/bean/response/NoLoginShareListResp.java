// Stand-in for the cloud's list of no-login share groups of a device (qvweb.userauth.bean.response.NoLoginShareListResp).
package com.taltalia.qvweb.userauth.bean.response;

import com.taltalia.qvweb.publico.entity.QvRespHeader;

import java.util.List;

public class NoLoginShareListResp {
    private final QvRespHeader header;
    private final Content content;

    public NoLoginShareListResp(QvRespHeader header, Content content) {
        this.header = header;
        this.content = content;
    }

    public QvRespHeader getHeader() { return header; }
    public Content getContent() { return content; }

    public static class Content {
        private final List<ShareGroup> shareGroupList;
        private final String invitePage;

        public Content(List<ShareGroup> shareGroupList, String invitePage) {
            this.shareGroupList = shareGroupList;
            this.invitePage = invitePage;
        }

        public int getCount() { return shareGroupList.size(); }
        public List<ShareGroup> getShareGroupList() { return shareGroupList; }
        public String getInvitePage() { return invitePage; }
    }

    public static class ShareGroup {
        private final String id;
        private final String groupName;
        private final String shareCode;
        private final String powers;
        private final String expireTime;
        private final int count;
        private final String limits;

        public ShareGroup(String id, String groupName, String shareCode, String powers, String expireTime,
                          int count, String limits) {
            this.id = id;
            this.groupName = groupName;
            this.shareCode = shareCode;
            this.powers = powers;
            this.expireTime = expireTime;
            this.count = count;
            this.limits = limits;
        }

        public String getId() { return id; }
        public String getGroupName() { return groupName; }
        public String getShareCode() { return shareCode; }
        public String getPowers() { return powers; }
        /** Expiry in the app's DateUtils.formatTime text. */
        public String getExpireTime() { return expireTime; }
        /** How many times the code was accepted. */
        public int getCount() { return count; }
        /** How many acceptances the code allows, as text. */
        public String getLimits() { return limits; }
    }
}
