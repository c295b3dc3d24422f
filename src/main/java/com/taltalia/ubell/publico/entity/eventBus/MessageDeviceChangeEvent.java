/*
 * Immutable event holding one device id string, set by the constructor and returned as given by
 * getUid.
 */
package com.taltalia.ubell.publico.entity.eventBus;

/**
 * Posted when a device's credentials changed, carrying the device's umid (cid).
 */
public class MessageDeviceChangeEvent {
    private final String uid;

    public MessageDeviceChangeEvent(String umid) {
        this.uid = umid;
    }

    public String getUid() {
        return uid;
    }
}
