/*
 * Immutable event carrying one network flag, fixed at construction and read back through isEnable.
 */
package com.taltalia.ubell.publico.entity.eventBus;

/**
 * Posted when the network is lost (false) or comes back (true).
 */
public class MessageNetworkChange {
    private final boolean enable;

    public MessageNetworkChange(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
