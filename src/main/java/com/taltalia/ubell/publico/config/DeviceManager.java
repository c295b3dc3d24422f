/*
 * Keeps the in-memory list of the user's devices and handles lookup, merging of updates and P2P
 * port setup. deviceList is a shared CopyOnWriteArrayList. setDeviceList and findDevice lock on
 * the class, while updateDevice does not. Updates are merged into the cached Device objects by
 * copyDeviceFields, so references held elsewhere see the new values. The port helpers call
 * QvJniApi.addPortByP2P and store the result on the Device. addPortForDevice guards each cid
 * through portAddingUids, and fetchCgiPort guards through a flag and a lock.
 */
package com.taltalia.ubell.publico.config;

import android.text.TextUtils;

import com.taltalia.common.util.Logger;
import com.taltalia.base.util.ToastUtil;
import com.taltalia.core.QvUserAuthCore;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.eventBus.MessageDeviceChangeEvent;
import com.vimar.viewdoor.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceManager {
    /**
     * Callers swap the contents rather than the list itself, so references to this list stay
     * valid.
     */
    public static List<Device> deviceList = new CopyOnWriteArrayList<>();
    /**
     * These are the cids whose addPortForDevice call is in progress.
     */
    private static volatile Set<String> portAddingUids = Collections.synchronizedSet(new HashSet<>());
    /**
     * This is volatile so threads polling in fetchCgiPort see the changes made inside the lock.
     */
    private static volatile boolean cgiPortFetching;
    private static final Object cgiPortLock = new Object();

    /**
     * Example: with cache [A as obj1] and new [A as obj2, B], obj1 gets obj2's non-empty values
     * and the list becomes [obj1, B]. Devices only in the old cache are dropped. The caller's
     * newList is modified in place.
     */
    public static synchronized void setDeviceList(List<Device> newList) {
        Logger.i("setDeviceList");
        //keep the cached device objects, updated with the new values
        for (int i = 0; i < newList.size(); i++) {
            for (int j = 0; j < deviceList.size(); j++) {
                if (deviceList.get(j).getCid().equals(newList.get(i).getCid())) {
                    Device existingDevice = deviceList.get(j);
                    copyDeviceFields(existingDevice, newList.get(i), false);
                    newList.set(i, existingDevice);
                    // Only the first cached match per cid is merged.
                    break;
                }
            }
        }
        // Clearing and refilling are two separate steps, so a reader in between can see an empty
        // list; findDevice waits for both.
        deviceList.clear();
        deviceList.addAll(newList);
    }

    public static synchronized Device findDevice(String deviceUid) {
        if (deviceUid == null || DeviceManager.deviceList == null) return null;
        for (Device device : DeviceManager.deviceList) {
            if (device.getCid().equals(deviceUid)) {
                return device;
            }
        }
        // If the device is not in memory, the stored devices are searched.
        Logger.e("not found target device find local record");
        List<Device> localList = AppDatabase.getAllDevices();
        for (Device device : localList) {
            if (device.getCid().equals(deviceUid)) {
                // The whole stored list replaces the cache. This device was not cached, so the
                // returned object is the one now in the list.
                DeviceManager.setDeviceList(localList);
                return device;
            }
        }
        return null;
    }

    /**
     * With copyAll false, ports, versions and flags are left as they were. The method returns the
     * cached object, or null when the cid is not cached; nothing is added.
     */
    public static Device updateDevice(Device newInfoDevice, boolean copyAll) {
        if (deviceList == null) return null;
        for (int i = 0; i < deviceList.size(); i++) {
            Device existingDevice = deviceList.get(i);
            if (existingDevice.getCid().equals(newInfoDevice.getCid())) {
                copyDeviceFields(existingDevice, newInfoDevice, copyAll);
                Logger.i("update device " + (copyAll ? "all " : "") + newInfoDevice.getDeviceName());
                return existingDevice;
            }
        }
        return null;
    }

    public static void receiveDynamicPassword() {
        QvUserAuthCore.getInstance().receiveDevDynamicPwd(new QvUserAuthCore.DevDynamicPwdGetCallBack() {
            @Override
            public void onResult(QvDevice qvDevice) {
                Logger.i("DevDynamicPwdGetCallBack------------;" + qvDevice.getUmid());
                // This Device carries only the fields taken from the received QvDevice. Its empty
                // strings are skipped by copyDeviceFields.
                Device device = new Device();
                device.setCid(qvDevice.getUmid());
                device.setPassword(qvDevice.getPassword());
                device.setPasswordExpired(qvDevice.getPwdExpiredTime());
                device.setDataEncodeKey(qvDevice.getDataEncodeKey());
                device.setIsDefaultOutAuthCode(qvDevice.getIsDefaultOutAuthcode());
                device.setTransparentBasedata(qvDevice.getTransparentBasedata());
                device.setPermission(qvDevice.getPowers());
                // With copyAll false, ports and other state fields of the cached device stay
                // untouched.
                Device deviceFromList = DeviceManager.updateDevice(device, false);
                if (deviceFromList != null) {
                    deviceFromList.update();
                }
                // The change event is posted even when the device is not cached.
                EventBus.getDefault().post(new MessageDeviceChangeEvent(qvDevice.getUmid()));
            }

            @Override
            public void onFail(int code) {

            }
        });

    }

    /**
     * @return null: error, true: add success, false: adding port
     */
    public static Boolean addPortForDevice(Device device, boolean needResetPort) {
        if (device == null || TextUtils.isEmpty(device.getPassword())) {
            Logger.e("device or password is null!");
            return null;
        }

        // A device that already has a port returns true without a new request.
        if (device.getPort() > 0) {
            return true;
        }
        // Another call for this cid is still running. false tells the caller to try again later.
        // add marks the cid and reports whether it was unmarked in one step, so two callers
        // cannot both start a request.
        if (!DeviceManager.portAddingUids.add(device.getCid())) {
            return false;
        }

        int port = QvJniApi.addPortByP2P(device.getCid(), 0, 0);
        // One retry happens only when requested, when the first attempt returned -1 and the device
        // reports online; its port is cleaned first.
        if (needResetPort && port == -1 && com.taltalia.ubell.publico.connect.DeviceManager.getInstance().isDeviceOnline(device.getCid())) {
            Logger.i("reset port");
            com.taltalia.ubell.publico.connect.DeviceManager.cleanPort(device);
            port = QvJniApi.addPortByP2P(device.getCid(), 0, 0);
        }
        Logger.i("final port = " + port);
        // The port is stored even on failure. A stored -1 fails the greater-than-zero check, so a
        // later call tries again.
        device.setPort(port);
        DeviceManager.portAddingUids.remove(device.getCid());
        // Returns true once an attempt has opened a port, null (error) when it failed.
        return port > 0 ? Boolean.TRUE : null;
    }

    /**
     * While another fetch is flagged, this waits up to 10 seconds (10 × 1000 ms) and stops early
     * once the device has a cgi port or the flag clears. For example, if a first thread sets cgi
     * port 5, the waiter breaks and the locked block skips the native call.
     */
    public static void fetchCgiPort(Device device) {
        if (cgiPortFetching) {
            for (int i = 0; i < 10; i++) {
                try {
                    Logger.i("wait..." + i);
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                    // On interrupt it returns without fetching.
                    return;
                }

                if (device.getCgiPort() <= 0 && cgiPortFetching) {
                    continue;
                }
                break;
            }
        }
        // The lock runs one native cgi-port request at a time, and the check inside skips devices
        // that already have one.
        synchronized (cgiPortLock) {
            cgiPortFetching = true;
            if (device.getCgiPort() < 1) {
                int cgiPort = QvJniApi.addPortByP2P(device.getCid(), 1, 0);
                Logger.i("cgi port: " + cgiPort);
                device.setCgiPort(cgiPort);
            }
            cgiPortFetching = false;
        }
    }

    /**
     * Strings are copied only when non-null and non-empty, and ints only when not -1 or when
     * positive, so a partial source never blanks cached values. For example, an empty password in
     * the source keeps the cached password.
     */
    private static void copyDeviceFields(Device targetDevice, Device sourceDevice, boolean copyAll) {
        String deviceName = sourceDevice.getDeviceName();
        if (deviceName != null && deviceName.length() > 0)
            targetDevice.setDeviceName(sourceDevice.getDeviceName());

        String password = sourceDevice.getPassword();
        if (password != null && password.length() > 0)
            targetDevice.setPassword(sourceDevice.getPassword());

        String expired = sourceDevice.getPasswordExpired();
        if (expired != null && expired.length() > 0)
            targetDevice.setPasswordExpired(sourceDevice.getPasswordExpired());

        String username = sourceDevice.getUsername();
        if (username != null && username.length() > 0)
            targetDevice.setUsername(sourceDevice.getUsername());

        String encodeKey = sourceDevice.getDataEncodeKey();
        if (encodeKey != null && encodeKey.length() > 0)
            targetDevice.setDataEncodeKey(sourceDevice.getDataEncodeKey());
        String transparentBasedata = sourceDevice.getTransparentBasedata();
        if (transparentBasedata != null && transparentBasedata.length() > 0)
            targetDevice.setTransparentBasedata(transparentBasedata);

        int defaultAuthCode = sourceDevice.getIsDefaultOutAuthCode();
        if (defaultAuthCode != -1)
            targetDevice.setIsDefaultOutAuthCode(defaultAuthCode);

        String defaultOutAuthCode = sourceDevice.getDefaultOutAuthcode();
        // Unlike the other strings, this one is copied whenever it is non-null, even when it is
        // empty.
        if (defaultOutAuthCode != null)
            targetDevice.setDefaultOutAuthcode(defaultOutAuthCode);

        int targetStatus = sourceDevice.getStatus();
        if (targetStatus != -1)
            targetDevice.setStatus(targetStatus);

        String ip = sourceDevice.getIp();
        if (ip != null && ip.length() > 0)
            targetDevice.setIp(ip);

        String authCode = sourceDevice.getAuthCode();
        if (authCode != null && authCode.length() > 0)
            targetDevice.setAuthCode(authCode);

        // Permission handling runs whatever copyAll is.
        String permission = null;
        // A shared device takes the source permission only when it had none and the source has
        // one, or when both are set and differ. A device that is not shared is always forced to
        // "All".
        if (targetDevice.isFromSharedDevice()) {
            // A source without a permission (a partial update) keeps the cached one.
            boolean loadFailed = targetDevice.getPermission() == null && sourceDevice.getPermission() != null;
            boolean sharedPermissionChanged = targetDevice.getPermission() != null && sourceDevice.getPermission() != null && !targetDevice.getPermission().equals(sourceDevice.getPermission());
            if (loadFailed || sharedPermissionChanged) {
                // The hint toast is skipped when the cached permission is "init".
                if (!"init".equals(targetDevice.getPermission())) {
                    ToastUtil.showRes(R.string.key_device_info_change_hint);
                }
                permission = sourceDevice.getPermission();
                targetDevice.setPermission(permission);
                targetDevice.resetDevicePermissionInfo();
                Logger.i("device permission change");
            }
        } else {
            permission = "All";
            // resetDevicePermissionInfo runs only when the permission actually changes.
            if (!permission.equals(targetDevice.getPermission())) {
                targetDevice.setPermission(permission);
                targetDevice.resetDevicePermissionInfo();
            }
        }

        // Everything below is copied only when copyAll is true.
        if (!copyAll) return;

        int port = sourceDevice.getPort();
        if (port > 0) targetDevice.setPort(port);

        int cgiPort = sourceDevice.getCgiPort();
        if (cgiPort > 0) targetDevice.setCgiPort(cgiPort);

        String mac = sourceDevice.getMac();
        if (mac != null && mac.length() > 0)
            targetDevice.setMac(mac);

        String currentVersionReleaseTime = sourceDevice.getCurrentVersionReleaseTime();
        if (currentVersionReleaseTime != null && currentVersionReleaseTime.length() > 0)
            targetDevice.setCurrentVersionReleaseTime(currentVersionReleaseTime);

        String latestVersionReleaseTime = sourceDevice.getLatestVersionReleaseTime();
        if (latestVersionReleaseTime != null && latestVersionReleaseTime.length() > 0)
            targetDevice.setLatestVersionReleaseTime(latestVersionReleaseTime);

        String latestVersion = sourceDevice.getLatestVersion();
        if (latestVersion != null && latestVersion.length() > 0)
            targetDevice.setLatestVersion(latestVersion);

        String deviceType = sourceDevice.getDeviceType();
        if (deviceType != null && deviceType.length() > 0)
            targetDevice.setDeviceType(deviceType);

        int upgradeStatus = sourceDevice.getUpgradeStatus();
        if (upgradeStatus > 0)
            targetDevice.setUpgradeStatus(upgradeStatus);

        // These three booleans are copied unconditionally, so the source's values, defaults
        // included, always overwrite the cached ones.
        targetDevice.setVideoSwitch(sourceDevice.isVideoSwitch());
        targetDevice.setScreenFlip(sourceDevice.isScreenFlip());
        targetDevice.setMotionDetection(sourceDevice.isMotionDetection());

        String sdCardState = sourceDevice.getSdCardState();
        if (sdCardState != null && sdCardState.length() > 0) {
            targetDevice.setSdCardState(sdCardState);
        }
        String timeZone = sourceDevice.getTimeZone();
        if (timeZone != null && timeZone.length() > 0) {
            targetDevice.setTimeZone(timeZone);
        }
        int tfCardId = sourceDevice.getTfCardId();
        if (tfCardId > 0) {
            targetDevice.setTfCardId(tfCardId);
        }
    }
}
