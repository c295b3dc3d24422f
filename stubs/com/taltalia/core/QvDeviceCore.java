// Stand-in for the SDK's device commands over P2P (core.QvDeviceCore): each request reaches a simulated device of the world, which answers and changes.
package com.taltalia.core;

import com.taltalia.publico.entity.QvDevice;
import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;
import com.taltalia.qvweb.device.entity.QvDeviceAllInfo;
import com.taltalia.qvweb.device.entity.QvDeviceFpsInfo;
import com.taltalia.qvweb.device.entity.QvDeviceUpgradeStatusInfo;
import com.taltalia.qvweb.device.entity.QvDeviceVersionInfo;
import com.taltalia.world.World;

import io.reactivex.Observable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class QvDeviceCore {
    /** Upgrade status values. */
    public static final int UPGRADE_NONE = 0;
    public static final int UPGRADE_CHECKING = 1;
    public static final int UPGRADE_RUNNING = 2;
    public static final int UPGRADE_AVAILABLE = 4;
    public static final int UPGRADE_DONE = 5;
    /** What getDeviceUpgradeDirectProcess answers when no upgrade runs (it finished). */
    public static final int PROCESS_FINISHED = -2;

    private static final QvDeviceCore INSTANCE = new QvDeviceCore();

    public static QvDeviceCore getInstance() {
        return INSTANCE;
    }

    /** The devices a LAN broadcast finds now (blocking). */
    public List<QvDevice> getLanSearchDevices() {
        List<QvDevice> found = new ArrayList<>();
        for (World.SimDevice device : World.get().lanDevices()) {
            QvDevice qvDevice = new QvDevice();
            qvDevice.setUmid(device.uid);
            qvDevice.setDevName(device.name);
            qvDevice.setOemid(device.oemId);
            qvDevice.setIp(device.ip);
            qvDevice.setCgiPort(80);
            found.add(qvDevice);
        }
        return found;
    }

    public Observable<Integer> setTimeZone(QvDevice qvDevice, String timeZone) {
        return World.get().answer(World.DEVICE_DELAY, () -> {
            World.SimDevice device = World.get().reach(qvDevice);
            device.timeZone = timeZone;
            return 0;
        });
    }

    /** 1 summer time on, 0 off. */
    public Observable<Integer> setSummerTime(QvDevice qvDevice, int summerTime) {
        return World.get().answer(World.DEVICE_DELAY, () -> {
            World.SimDevice device = World.get().reach(qvDevice);
            device.summerTime = summerTime;
            return 0;
        });
    }

    /** The files of the time span, channel, media type and record types asked for, oldest first. */
    public Observable<QvSearchMedia> getRecord(QvDevice qvDevice, QvSearchParam param) {
        return World.get().answer(World.DEVICE_DELAY, () -> search(World.get().reach(qvDevice), param));
    }

    /** The files around an alarm's moment (the search's span). */
    public Observable<QvSearchMedia> getDeviceRecordAlarm(QvDevice qvDevice, QvSearchParam param) {
        return getRecord(qvDevice, param);
    }

    private static QvSearchMedia search(World.SimDevice device, QvSearchParam param) {
        long from = param.getStartTime().parseTime();
        long to = param.getEndTime().parseTime();
        List<QvMediaFile> files = new ArrayList<>();
        synchronized (World.get()) {
            for (World.Recording recording : device.recordings) {
                boolean overlaps = recording.start <= to && recording.end() >= from;
                boolean channel = param.getChannel() == 0 || param.getChannel() == recording.channel;
                if (overlaps && channel && recording.mediaType == param.getMediaType()
                        && param.wantsRecordType(recording.recordType)) {
                    files.add(new QvMediaFile(recording.fileName(), "", new QvDateTime(recording.start),
                            new QvDateTime(recording.end()), recording.mediaType, recording.recordType,
                            recording.channel));
                }
            }
        }
        return new QvSearchMedia(files);
    }

    /**
     * New Wi-Fi for the device, both texts in hex of their bytes. A device waiting in AP mode
     * takes it from anyone on its access point; an online device needs valid credentials. The
     * device answers, then leaves and joins that network.
     */
    public Observable<Integer> setDeviceWifiInfo(QvDevice qvDevice, String ssidHex, String passwordHex) {
        World world = World.get();
        return world.answer(World.DEVICE_DELAY, () -> {
            World.SimDevice device = world.device(qvDevice.getUmid());
            if (device == null || !device.isApMode()) {
                device = world.reach(qvDevice);
            }
            byte[] ssid = World.unhex(ssidHex);
            byte[] password = World.unhex(passwordHex);
            if (ssid == null || password == null) {
                throw new World.WorldException(World.DEV_WRONG_PASSWORD);
            }
            World.SimDevice target = device;
            world.post(World.DEVICE_DELAY, () -> world.joinWifi(target, new String(ssid, StandardCharsets.UTF_8),
                    new String(password, StandardCharsets.UTF_8)));
            return 0;
        });
    }

    /**
     * Changes the device's outer auth code. Both codes are encrypted with the SDK's password
     * cipher when encrypted is true. The cloud then hands out a new dynamic password (its
     * receiveDevDynamicPwd listener hears of it). Emits the device with the new code.
     */
    public Observable<QvDevice> modifyDevOuterAuthCode(QvDevice qvDevice, String accountId, String oldAuthCode,
                                                       String newAuthCode, boolean encrypted) {
        World world = World.get();
        return world.answer(World.DEVICE_DELAY, () -> {
            World.SimDevice device = world.reach(qvDevice);
            if (!World.passwordMatches(oldAuthCode, device.authCode, encrypted)) {
                throw new World.WorldException(World.DEV_WRONG_PASSWORD);
            }
            String plain = World.plainPassword(newAuthCode, encrypted);
            if (plain == null || plain.isEmpty()) {
                throw new World.WorldException(World.DEV_WRONG_PASSWORD);
            }
            world.changeAuthCode(device, plain);
            QvDevice changed = new QvDevice();
            changed.setUmid(device.uid);
            changed.setAuthCode(plain);
            return changed;
        });
    }

    /**
     * Sets the unlock password. The old one must be the current unlock password or the auth code
     * (encrypted when the device reports ability 30).
     */
    public Observable<Integer> setUnlockPassword(QvDevice qvDevice, String oldPassword, String newPassword) {
        World world = World.get();
        return world.answer(World.DEVICE_DELAY, () -> {
            World.SimDevice device = world.reach(qvDevice);
            boolean encrypted = device.hasAbility("30");
            boolean allowed = World.passwordMatches(oldPassword, device.authCode, encrypted)
                    || (!device.unlockPassword.isEmpty() && World.passwordMatches(oldPassword, device.unlockPassword, encrypted));
            String plain = World.plainPassword(newPassword, encrypted);
            if (!allowed || plain == null || plain.isEmpty()) {
                throw new World.WorldException(World.DEV_WRONG_PASSWORD);
            }
            device.unlockPassword = plain;
            return 0;
        });
    }

    /** 0 when the password opens the device's locks, else 1. */
    public Observable<Integer> checkUnlockPassword(QvDevice qvDevice, String password) {
        World world = World.get();
        return world.answer(World.DEVICE_DELAY, () -> {
            World.SimDevice device = world.reach(qvDevice);
            return world.unlockPasswordOk(device, password, device.hasAbility("30")) ? 0 : World.DEV_WRONG_PASSWORD;
        });
    }

    /** Sets the frame rate; the mode given is kept (0 normal 20 fps, 1 low 10 fps, 2 picture 1 fps). */
    public Observable<Integer> setFps(QvDevice qvDevice, QvDeviceFpsInfo fpsInfo, int fpsMode) {
        World world = World.get();
        return world.answer(World.DEVICE_DELAY, () -> {
            World.SimDevice device = world.reach(qvDevice);
            int mode = fpsMode;
            if (mode < 0 || mode > 2) {
                int fps = fpsInfo.getChannelList().isEmpty() ? 20 : fpsInfo.getChannelList().get(0).getFps();
                mode = fps <= 1 ? 2 : fps <= 10 ? 1 : 0;
            }
            device.fpsMode = mode;
            return 0;
        });
    }

    public Observable<QvDeviceAllInfo> getDeviceAllInfo(QvDevice qvDevice) {
        World world = World.get();
        return world.answer(World.DEVICE_DELAY, () -> {
            World.SimDevice device = world.reach(qvDevice);
            return new QvDeviceAllInfo(device.fpsMode, device.fps(), String.valueOf(upgradeStatus(device)),
                    device.firmware, device.firmwareDate, device.latestFirmware, device.latestFirmwareDate);
        });
    }

    public Observable<QvDeviceUpgradeStatusInfo> getDeviceUpgradeStatus(QvDevice qvDevice) {
        World world = World.get();
        return world.answer(World.DEVICE_DELAY, () -> {
            World.SimDevice device = world.reach(qvDevice);
            return new QvDeviceUpgradeStatusInfo(upgradeStatus(device), device.latestFirmware, device.latestFirmwareDate);
        });
    }

    /** The latest firmware the version server has for the device's model. */
    public Observable<QvDeviceVersionInfo> getDeviceLatestVersion(QvDevice qvDevice) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            world.checkCloud();
            World.SimDevice device = world.device(qvDevice.getUmid());
            if (device == null) {
                throw new World.WorldException(World.ERR_NO_PERMISSION);
            }
            return new QvDeviceVersionInfo(device.latestFirmware, device.latestFirmwareDate);
        });
    }

    /** Starts the upgrade to the latest firmware; the progress runs on to 100, then the device restarts with it. */
    public Observable<Integer> setDeviceUpgrade(QvDevice qvDevice) {
        World world = World.get();
        return world.answer(World.DEVICE_DELAY, () -> {
            World.SimDevice device = world.reach(qvDevice);
            if (device.latestFirmware.equals(device.firmware)) {
                throw new World.WorldException(World.DEV_WRONG_PASSWORD);
            }
            if (device.upgradeProgress < 0) {
                device.upgradeProgress = 0;
                world.post(World.UPGRADE_STEP_DELAY, () -> upgradeStep(device));
            }
            return 0;
        });
    }

    private static void upgradeStep(World.SimDevice device) {
        World world = World.get();
        synchronized (world) {
            if (device.upgradeProgress < 0) {
                return;
            }
            if (device.upgradeProgress < 100) {
                device.upgradeProgress = Math.min(100, device.upgradeProgress + 10);
                world.post(World.UPGRADE_STEP_DELAY, () -> upgradeStep(device));
                return;
            }
            device.firmware = device.latestFirmware;
            device.firmwareDate = device.latestFirmwareDate;
            device.upgradeProgress = -1;
        }
    }

    /**
     * The upgrade's progress now, 0..100 (blocking); -2 when no upgrade runs (it finished), -1
     * when the device cannot be reached.
     */
    public int getDeviceUpgradeDirectProcess(QvDevice qvDevice) {
        World world = World.get();
        try {
            World.SimDevice device = world.reach(qvDevice);
            synchronized (world) {
                return device.upgradeProgress < 0 ? PROCESS_FINISHED : device.upgradeProgress;
            }
        } catch (World.WorldException e) {
            return -1;
        }
    }

    private static int upgradeStatus(World.SimDevice device) {
        if (device.upgradeProgress >= 0) {
            return UPGRADE_RUNNING;
        }
        return device.latestFirmware.equals(device.firmware) ? UPGRADE_NONE : UPGRADE_AVAILABLE;
    }
}
