/*
 * Immutable holder of the four parts of a scanned code. It does no splitting or checks itself, so
 * any part may be null or empty as the caller passed it.
 */
package com.taltalia.ubell.publico.entity;

/**
 * Device code read from a scanned QR code: four space-separated items, type, uid, model and name.
 */
public class DeviceCodeInfo {
    private String type;
    private String uid;
    private String model;
    private String name;

    public DeviceCodeInfo(String type, String uid, String model, String name) {
        this.type = type;
        this.uid = uid;
        this.model = model;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Prints all four parts, for logs.
        return "DeviceCodeInfo{" +
                "type='" + type + '\'' +
                ", uid='" + uid + '\'' +
                ", model='" + model + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
