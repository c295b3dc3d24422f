/*
 * Decides the permissions once, in the constructor: an owner passes every check, and anyone else
 * passes only the checks whose bit is set in the parsed powers number.
 */
package com.taltalia.ubell.publico.entity;

import android.text.TextUtils;

/**
 * What the app user may do with a device, parsed from the device's permission string. The owner's
 * devices carry "All" (or nothing yet): everything, including managing the device. A shared
 * device carries the powers of its share group (see DeviceShareInfo), and "init" until the cloud
 * has reported them.
 */
public class DevicePermissionInfo {
    private final boolean owner;
    private final int powers;

    public DevicePermissionInfo(String permission) {
        owner = TextUtils.isEmpty(permission) || "All".equals(permission);
        // An owner's powers stay 0 because its checks never read them; "init" does not parse and
        // gives 0, so a shared device can do nothing until real powers arrive.
        powers = owner ? 0 : DeviceShareInfo.parsePowers(permission);
    }

    public boolean isManageable() {
        return owner;
    }

    public boolean canPreview() {
        // Example: powers "5" (1 + 4) allows preview and unlock but not playback.
        return owner || (powers & DeviceShareInfo.POWER_PREVIEW) != 0;
    }

    public boolean canUnlock() {
        return owner || (powers & DeviceShareInfo.POWER_UNLOCK) != 0;
    }

    public boolean hasPlaybackPermission() {
        return owner || (powers & DeviceShareInfo.POWER_PLAYBACK) != 0;
    }

    @Override
    public String toString() {
        return "DevicePermissionInfo{owner=" + owner + ", powers=" + powers + '}';
    }
}
