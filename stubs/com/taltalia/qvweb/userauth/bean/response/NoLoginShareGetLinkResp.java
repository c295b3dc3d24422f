// Stand-in for the cloud's answer with the share invitation page of the signed-in account (qvweb.userauth.bean.response.NoLoginShareGetLinkResp).
package com.taltalia.qvweb.userauth.bean.response;

import com.taltalia.qvweb.publico.entity.QvRespHeader;

public class NoLoginShareGetLinkResp {
    private final QvRespHeader header;
    private final Content content;

    public NoLoginShareGetLinkResp(QvRespHeader header, Content content) {
        this.header = header;
        this.content = content;
    }

    public QvRespHeader getHeader() { return header; }
    public Content getContent() { return content; }

    public static class Content {
        private final String link;

        public Content(String link) {
            this.link = link;
        }

        public String getLink() { return link; }
    }
}
