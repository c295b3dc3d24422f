// Stand-in for the cloud's response header (qvweb.publico.entity.QvRespHeader): 0 means success, anything else is the cloud's error code.
package com.taltalia.qvweb.publico.entity;

public class QvRespHeader {
    private final int result;

    public QvRespHeader(int result) {
        this.result = result;
    }

    public int getResult() { return result; }
}
