// The one in-memory world behind the stand-ins of the maker's SDK (device/P2P, cloud, player, push): simulated devices on a simulated network and the cloud's accounts; loaded from world.properties next to this class.
package com.taltalia.world;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltalia.common.util.DateUtils;
import com.taltalia.common.util.PasswordCipher;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.core.QvUserAuthCore;
import com.taltalia.core.util.BitUtil;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceOnlineStatus;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.qvnet.device.OnlineStatusManager;
import com.taltalia.qvplayer.video.PreviewVideoPlayer;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The simulated world every stand-in answers from (package com.taltalia.world, class World).
 *
 * <p>Devices ({@link SimDevice}): a door-bell or camera with its uid, auth code, channels, locks,
 * unlock password, Wi-Fi, frame rate, firmware, recordings and its online state on the home
 * network. Cloud: accounts ({@link Account}) with the devices they own or were shared, dynamic
 * device passwords with expiry, no-login share groups ({@link ShareGroup}), alarm messages
 * ({@link Alarm}) and push registration. Every SDK call reads and changes this world; answers
 * that take time are posted to the main looper (see {@link #post}), so a Robolectric test moves
 * them on with {@code shadowOf(getMainLooper()).idleFor(...)}.
 *
 * <p>For tests: {@link #reset()} reloads world.properties; {@link #putDevice}, {@link #putAccount},
 * {@link #bindDevice}, {@link #addRecording}, {@link #setOnline}, {@link #factoryReset},
 * {@link #pressDoorbell}, {@link #indoorCall}, {@link #hangUpIndoorCall}, {@link #answeredElsewhere},
 * {@link #motion}, {@link #raiseAlarm}, {@link #answerAtDevice}, {@link #hangUpAtDevice}, {@link #expirePassword},
 * {@link #setCloudOnline}.
 *
 * <p>Transparent data between a live stream and its device ({@code PreviewVideoPlayer.transparentEx}
 * and its device callback), as these devices speak it:
 * <ul>
 * <li>app to device: cmd 2 ask frame-rate mode; cmd 3 set frame-rate mode, data[0] = mode (0 normal
 * 20 fps, 1 low 10 fps, 2 picture 1 fps); cmd 5 ask work state; cmd 6 ask channels; cmd 4 command:
 * data[0] = sub-command (4 unlock), data[1] = argument (lock 1 or 2), data[2] = 1 when the text is
 * encrypted with the SDK's password cipher, data[3..] = text (UTF-8 password).</li>
 * <li>device to app, by type: 1 call state data[0] (0 hung up at the device, 1 busy elsewhere);
 * 2 frame-rate mode data[0]; 4 unlock result data[0] (0 opened, 1 wrong password, 2 no such lock);
 * 5 work state data[0] (1 idle, 4 in a call); 6 channels (the layout DeviceChannelsInfo reads);
 * 7 OSD (the layout DeviceOsdInfo reads); 8 device time, seconds in 4 bytes (big-endian);
 * 9 channel switch data[0] (0 done, 1 failed) and data[1] (reason: 0 offline, 1 busy);
 * 15 answered at the indoor unit data[0] = 0.</li>
 * </ul>
 */
public final class World {
    // Alarm and push events.
    public static final int EVENT_MOTION = 2;
    public static final int EVENT_DOOR_CALL = 19;
    public static final int EVENT_DOOR_ANSWERED = 20;
    public static final int EVENT_INDOOR_CALL = 38;
    public static final int EVENT_INDOOR_ANSWERED = 39;

    // Cloud result codes.
    public static final int OK = 0;
    /** The cloud could not be reached. */
    public static final int ERR_NETWORK = -999;
    /** Wrong device auth code on a bind. */
    public static final int ERR_AUTH_CODE = 100152003;
    /** The device has not yet come online on the cloud. */
    public static final int ERR_DEVICE_NOT_READY = 100152005;
    /** The device is bound to another account. */
    public static final int ERR_BOUND_ELSEWHERE = 100152006;
    /** The share code was used up. */
    public static final int ERR_SHARE_USED = 100152007;
    /** The share code has expired. */
    public static final int ERR_SHARE_EXPIRED = 100151007;
    /** Wrong account password or token. */
    public static final int ERR_LOGIN = 100101112;
    /** Unknown share code. */
    public static final int ERR_UNAUTHORIZED = 100101119;
    /** The account does not own the device or share group. */
    public static final int ERR_NO_PERMISSION = 100101126;
    /** No account is signed in. */
    public static final int ERR_NOT_SIGNED_IN = 100101129;

    // Device (P2P) error codes.
    /** The device cannot be reached. */
    public static final int DEV_UNREACHABLE = -2;
    /** The credentials do not open the device. */
    public static final int DEV_UNAUTHORIZED = 401;
    /** A password checked by the device was wrong. */
    public static final int DEV_WRONG_PASSWORD = 1;

    // Online status values as the P2P server reports them; the app connects to 3 and 4 and shows
    // a device's settings on 4.
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_RINGING = 3;
    public static final int STATUS_ONLINE = 4;

    // Delays of the simulated network, in milliseconds.
    public static final long CLOUD_DELAY = 300;
    public static final long DEVICE_DELAY = 300;
    public static final long CONNECT_DELAY = 800;
    public static final long WIFI_JOIN_DELAY = 3000;
    public static final long UPGRADE_STEP_DELAY = 1000;
    public static final long PUSH_DELAY = 200;
    /** How long a dynamic device password is valid. */
    public static final long PASSWORD_LIFETIME = 7L * 24 * 3600 * 1000;
    /** How long a door call rings before the device gives up. */
    public static final long RING_TIME = 60 * 1000L;

    public static final String DEFAULT_ABILITIES = "00,10,11,12,20,21,24,25,33";
    public static final String SETTINGS_FILE = "world.properties";
    public static final String INVITE_PAGE = "https://share.example/invite";

    private static World instance;

    private final SecureRandom random = new SecureRandom();
    private Context context;

    // The home network the devices and the phone share.
    public String networkSsid = "";
    public String networkPassword = "";
    /** False: the phone reaches no cloud (every cloud call fails with ERR_NETWORK). */
    public boolean cloudOnline = true;

    private final Map<String, SimDevice> devices = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, ShareGroup> shareGroups = new LinkedHashMap<>();
    private final List<Alarm> alarms = new ArrayList<>();
    private final Map<Integer, String[]> ports = new HashMap<>();
    private int nextPort = 20000;
    private int nextAlarmId = 1;
    private int nextGroupId = 1;

    /** The account this phone is signed in with, or null. */
    public Account session;
    /** Push registration of this phone: the token given to the cloud and whether FCM delivery is on. */
    public String pushToken;
    public boolean fcmPush;
    /** The token the push service gave this phone install. */
    public String installToken;

    public static synchronized World get() {
        if (instance == null) {
            instance = new World();
            instance.load();
        }
        return instance;
    }

    /** Drops everything and loads world.properties again (devices on the network at start). */
    public static synchronized World reset() {
        instance = new World();
        instance.load();
        OnlineStatusManager.getInstance().clear();
        return instance;
    }

    private World() {
    }

    // ---------------------------------------------------------------- settings

    private void load() {
        Properties properties = new Properties();
        try (InputStream in = World.class.getResourceAsStream(SETTINGS_FILE)) {
            if (in != null) {
                properties.load(in);
            } else {
                Log.w("World", SETTINGS_FILE + " is not on the class path: the world starts empty");
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SETTINGS_FILE, e);
        }
        networkSsid = properties.getProperty("network.ssid", "");
        networkPassword = properties.getProperty("network.password", "");
        cloudOnline = Boolean.parseBoolean(properties.getProperty("cloud.online", "true"));
        for (String uid : list(properties.getProperty("devices", ""))) {
            String p = "device." + uid + ".";
            SimDevice device = putDevice(uid, properties.getProperty(p + "authCode", uid),
                    properties.getProperty(p + "name", uid));
            device.model = properties.getProperty(p + "model", device.model);
            device.oemId = properties.getProperty(p + "oem", device.oemId);
            device.defaultAuthCode = properties.getProperty(p + "defaultAuthCode", uid);
            device.unlockPassword = properties.getProperty(p + "unlockPassword", "");
            device.cameras = Integer.parseInt(properties.getProperty(p + "cameras", "1"));
            device.cctvs = Integer.parseInt(properties.getProperty(p + "cctvs", "0"));
            device.locks = Integer.parseInt(properties.getProperty(p + "locks", "1"));
            device.abilities = properties.getProperty(p + "abilities", DEFAULT_ABILITIES);
            device.fpsMode = Integer.parseInt(properties.getProperty(p + "fpsMode", "0"));
            device.talkMode = Integer.parseInt(properties.getProperty(p + "talkMode", "0"));
            device.firmware = properties.getProperty(p + "firmware", device.firmware);
            device.firmwareDate = properties.getProperty(p + "firmwareDate", device.firmwareDate);
            device.latestFirmware = properties.getProperty(p + "latestFirmware", device.firmware);
            device.latestFirmwareDate = properties.getProperty(p + "latestFirmwareDate", device.firmwareDate);
            device.timeZone = properties.getProperty(p + "timeZone", device.timeZone);
            device.connMode = Integer.parseInt(properties.getProperty(p + "connMode", "2"));
            device.wifiSsid = properties.getProperty(p + "wifiSsid", networkSsid);
            device.wifiPassword = properties.getProperty(p + "wifiPassword", networkPassword);
            device.powered = Boolean.parseBoolean(properties.getProperty(p + "powered", "true"));
            device.cloudKnown = device.isOnline();
            for (String record : properties.getProperty(p + "recordings", "").split(";")) {
                String[] f = record.trim().split("\\s+");
                if (f.length >= 6) {
                    addRecording(uid, dayTime(Integer.parseInt(f[0]), f[1]), Integer.parseInt(f[2]),
                            Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]));
                }
            }
        }
        for (String name : list(properties.getProperty("accounts", ""))) {
            String p = "account." + name + ".";
            Account account = putAccount(name, properties.getProperty(p + "password", ""));
            for (String uid : list(properties.getProperty(p + "devices", ""))) {
                bindDevice(name, uid);
            }
        }
        for (String uid : list(properties.getProperty("devices", ""))) {
            for (String alarm : properties.getProperty("device." + uid + ".alarms", "").split(";")) {
                String[] f = alarm.trim().split("\\s+");
                if (f.length >= 5) {
                    Alarm a = newAlarm(devices.get(uid), Integer.parseInt(f[2]), Integer.parseInt(f[3]),
                            Integer.parseInt(f[4]), dayTime(Integer.parseInt(f[0]), f[1]));
                    alarms.add(a);
                }
            }
        }
    }

    private static List<String> list(String value) {
        List<String> items = new ArrayList<>();
        for (String item : value.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    /** Today plus dayOffset days at "HH:mm:ss", local time. */
    public static long dayTime(int dayOffset, String hms) {
        String[] f = hms.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(f[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(f[1]));
        calendar.set(Calendar.SECOND, f.length > 2 ? Integer.parseInt(f[2]) : 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // ---------------------------------------------------------------- time and context

    /** Runs the task on the main looper after delayMillis. */
    public void post(long delayMillis, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The running application, else the context the SDK was given. */
    public Context context() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application != null) {
                return (Context) application;
            }
        } catch (ReflectiveOperationException ignored) {
            // no application is running
        }
        return context;
    }

    public String randomText(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    public String randomDigits(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------- devices

    /** Places a powered device on the home network (online); tweak its public fields after. */
    public synchronized SimDevice putDevice(String uid, String authCode, String name) {
        SimDevice device = new SimDevice(this, uid);
        device.authCode = authCode;
        device.defaultAuthCode = uid;
        device.name = name;
        device.wifiSsid = networkSsid;
        device.wifiPassword = networkPassword;
        device.dataEncodeKey = randomText(16);
        device.cloudKnown = device.isOnline();
        devices.put(uid, device);
        return device;
    }

    public synchronized SimDevice device(String uid) {
        return uid == null ? null : devices.get(uid);
    }

    public synchronized List<SimDevice> devices() {
        return new ArrayList<>(devices.values());
    }

    /** Powers a device on or off; its online status goes to those who watch it. */
    public void setOnline(String uid, boolean powered) {
        SimDevice device = device(uid);
        synchronized (this) {
            device.powered = powered;
            if (device.isOnline()) {
                device.cloudKnown = true;
            } else {
                device.ringingUntil = 0;
            }
        }
        statusChanged(device);
        if (!device.isOnline()) {
            PreviewVideoPlayer.getInstance().onDeviceLost(uid);
            QvPlayerCore.onDeviceLost(uid);
        }
    }

    /** Factory reset: Wi-Fi, auth code, unlock password and Wi-Fi settings back to new; the device waits in AP mode. */
    public void factoryReset(String uid) {
        SimDevice device = device(uid);
        synchronized (this) {
            device.wifiSsid = "";
            device.wifiPassword = "";
            device.authCode = device.defaultAuthCode;
            device.unlockPassword = "";
        }
        setOnline(uid, device.powered);
    }

    /** The device was given Wi-Fi credentials: it leaves the network and joins the given one after a while. */
    public void joinWifi(SimDevice device, String ssid, String password) {
        synchronized (this) {
            device.wifiSsid = ssid;
            device.wifiPassword = password;
            device.joining = true;
        }
        statusChanged(device);
        PreviewVideoPlayer.getInstance().onDeviceLost(device.uid);
        QvPlayerCore.onDeviceLost(device.uid);
        post(WIFI_JOIN_DELAY, () -> {
            synchronized (this) {
                device.joining = false;
                if (device.isOnline()) {
                    device.cloudKnown = true;
                }
            }
            statusChanged(device);
        });
    }

    public synchronized int status(SimDevice device) {
        if (device == null || !device.isOnline()) {
            return STATUS_OFFLINE;
        }
        if (device.ringingUntil > System.currentTimeMillis()) {
            return STATUS_RINGING;
        }
        return STATUS_ONLINE;
    }

    public void statusChanged(SimDevice device) {
        OnlineStatusManager.getInstance().report(new QvDeviceOnlineStatus(device.uid, status(device)));
    }

    /** Devices a LAN search finds: online and on the home network. */
    public synchronized List<SimDevice> lanDevices() {
        List<SimDevice> found = new ArrayList<>();
        for (SimDevice device : devices.values()) {
            if (device.isOnline() && device.onLan) {
                found.add(device);
            }
        }
        return found;
    }

    /**
     * The device a P2P request reaches, checked against the credentials it carries: the current
     * dynamic password (not expired) or the device's auth code.
     */
    public synchronized SimDevice reach(QvDevice qvDevice) throws WorldException {
        SimDevice device = device(qvDevice == null ? null : qvDevice.getUmid());
        if (device == null || !device.isOnline()) {
            throw new WorldException(DEV_UNREACHABLE);
        }
        if (!device.opensWith(qvDevice.getPassword()) && !device.authCode.equals(qvDevice.getAuthCode())) {
            throw new WorldException(DEV_UNAUTHORIZED);
        }
        return device;
    }

    /** Opens a local P2P port to an online device; type 0 media, 1 CGI. -1 when it cannot be reached. */
    public synchronized int openPort(String uid, int type) {
        SimDevice device = device(uid);
        if (device == null || !device.isOnline()) {
            return -1;
        }
        int port = nextPort++;
        ports.put(port, new String[]{uid, String.valueOf(type)});
        return port;
    }

    public synchronized void closePort(int port) {
        ports.remove(port);
    }

    public synchronized void closeAllPorts() {
        ports.clear();
    }

    /** The device behind an open local port, or null. */
    public synchronized SimDevice deviceAtPort(int port) {
        String[] entry = ports.get(port);
        return entry == null ? null : devices.get(entry[0]);
    }

    public synchronized Recording addRecording(String uid, long start, int seconds, int recordType, int mediaType, int channel) {
        SimDevice device = devices.get(uid);
        Recording recording = new Recording(start, seconds * 1000L, recordType, mediaType, channel);
        device.recordings.add(recording);
        device.recordings.sort((a, b) -> Long.compare(a.start, b.start));
        return recording;
    }

    /** Makes the device's dynamic password expire now (the cloud hands out a new one when asked). */
    public synchronized void expirePassword(String uid) {
        device(uid).passwordExpiry = System.currentTimeMillis() - 1;
    }

    /** A new dynamic password for the device; old ones no longer open it. */
    public synchronized void rotatePassword(SimDevice device) {
        device.dynamicPassword = randomText(10);
        device.passwordExpiry = System.currentTimeMillis() + PASSWORD_LIFETIME;
    }

    private synchronized void ensurePassword(SimDevice device) {
        if (device.dynamicPassword == null || device.passwordExpiry <= System.currentTimeMillis()) {
            rotatePassword(device);
        }
    }

    // ---------------------------------------------------------------- cloud: accounts and devices

    public synchronized Account putAccount(String name, String password) {
        Account account = new Account(String.valueOf(100000 + accounts.size() + 1), name);
        account.password = password;
        accounts.put(name, account);
        return account;
    }

    public synchronized void removeAccount(Account account) {
        accounts.remove(account.name);
        if (session == account) {
            session = null;
        }
    }

    /** Cuts the phone off the cloud (every cloud call fails with ERR_NETWORK) or brings it back. */
    public synchronized void setCloudOnline(boolean online) {
        cloudOnline = online;
    }

    public synchronized Account account(String name) {
        return name == null ? null : accounts.get(name);
    }

    /** Binds the device to the account directly in the cloud (as if done on another phone). */
    public synchronized void bindDevice(String accountName, String uid) {
        Account account = accounts.get(accountName);
        SimDevice device = devices.get(uid);
        device.owner = account;
        account.owned.add(uid);
        account.names.put(uid, device.name);
        ensurePassword(device);
    }

    public synchronized void checkCloud() throws WorldException {
        if (!cloudOnline) {
            throw new WorldException(ERR_NETWORK);
        }
    }

    public synchronized Account signedIn() throws WorldException {
        checkCloud();
        if (session == null) {
            throw new WorldException(ERR_NOT_SIGNED_IN);
        }
        return session;
    }

    /** Signs the phone in: type 0 with the account's token, 1 with its password. */
    public synchronized Account login(String name, String password, String token, int type) throws WorldException {
        checkCloud();
        Account account = accounts.get(name);
        boolean ok = account != null && (type == 0
                ? token != null && token.equals(account.token)
                : password != null && password.equals(account.password));
        if (!ok) {
            throw new WorldException(ERR_LOGIN);
        }
        session = account;
        return account;
    }

    /** Creates an account reached by the token and signs nobody in. */
    public synchronized Account createTokenAccount(String token) {
        Account account = putAccount("user" + randomDigits(8), "");
        account.token = token;
        return account;
    }

    /**
     * Binds the device named by qvDevice to the account: the device must be known to the cloud and
     * the password must be its auth code (encrypted when typeOfPwdEncrypted is 1).
     */
    public synchronized SimDevice bind(Account account, QvDevice qvDevice) throws WorldException {
        checkCloud();
        SimDevice device = devices.get(qvDevice.getUmid());
        if (device == null || !device.cloudKnown) {
            throw new WorldException(ERR_DEVICE_NOT_READY);
        }
        String given = qvDevice.getPassword();
        String expected = qvDevice.getTypeOfPwdEncrypted() == 1 ? encryptPassword(device.authCode) : device.authCode;
        if (given == null || !given.equals(expected)) {
            throw new WorldException(ERR_AUTH_CODE);
        }
        if (device.owner != null && device.owner != account) {
            throw new WorldException(ERR_BOUND_ELSEWHERE);
        }
        device.owner = account;
        if (!account.owned.contains(device.uid)) {
            account.owned.add(device.uid);
        }
        account.shared.remove(device.uid);
        String name = qvDevice.getDevName();
        account.names.put(device.uid, name == null || name.isEmpty() ? device.name : name);
        ensurePassword(device);
        return device;
    }

    /** Removes the device from the account (owner: the device and its shares; guest: the share). */
    public synchronized int unbind(Account account, String uid) {
        SimDevice device = devices.get(uid);
        if (device == null) {
            return ERR_NO_PERMISSION;
        }
        if (device.owner == account) {
            device.owner = null;
            account.owned.remove(uid);
            for (Account other : accounts.values()) {
                other.shared.remove(uid);
            }
            shareGroups.values().removeIf(group -> group.uid.equals(uid));
            rotatePassword(device);
            return OK;
        }
        if (account.shared.remove(uid) != null) {
            return OK;
        }
        return ERR_NO_PERMISSION;
    }

    /** Whether the account owns the device or was shared it. */
    public synchronized boolean canSee(Account account, String uid) {
        return account != null && (account.owned.contains(uid) || account.shared.containsKey(uid));
    }

    /** The SDK's view of one of the account's devices, with a valid dynamic password. */
    public synchronized QvDevice describe(Account account, SimDevice device) {
        ensurePassword(device);
        QvDevice qvDevice = new QvDevice();
        qvDevice.setUmid(device.uid);
        String name = account.names.get(device.uid);
        qvDevice.setDevName(name != null ? name : device.name);
        qvDevice.setPassword(device.dynamicPassword);
        qvDevice.setPwdExpiredTime(formatExpiry(device.passwordExpiry));
        qvDevice.setDataEncodeKey(device.dataEncodeKey);
        qvDevice.setTransparentBasedata(device.abilityHex());
        qvDevice.setIsDefaultOutAuthcode(device.authCode.equals(device.defaultAuthCode) ? 1 : 0);
        qvDevice.setDefaultOutAuthcode(device.defaultAuthCode);
        boolean shared = account.shared.containsKey(device.uid);
        qvDevice.setFromShare(shared ? 1 : 0);
        qvDevice.setPowers(shared ? account.shared.get(device.uid) : "All");
        qvDevice.setOemid(device.oemId);
        qvDevice.setIp(device.ip);
        return qvDevice;
    }

    /** The signed-in account's devices, owned first. */
    public synchronized List<QvDevice> deviceList(Account account) {
        List<QvDevice> list = new ArrayList<>();
        for (String uid : account.owned) {
            list.add(describe(account, devices.get(uid)));
        }
        for (String uid : account.shared.keySet()) {
            list.add(describe(account, devices.get(uid)));
        }
        return list;
    }

    /** Gives the device a new auth code; the cloud then hands out a new dynamic password. */
    public void changeAuthCode(SimDevice device, String newAuthCode) {
        synchronized (this) {
            device.authCode = newAuthCode;
            rotatePassword(device);
        }
        QvUserAuthCore.getInstance().notifyDynamicPassword(device);
    }

    // ---------------------------------------------------------------- cloud: no-login shares

    public synchronized ShareGroup createShareGroup(Account owner, String uid, String name, String powers) throws WorldException {
        SimDevice device = devices.get(uid);
        if (device == null || device.owner != owner) {
            throw new WorldException(ERR_NO_PERMISSION);
        }
        ShareGroup group = new ShareGroup(String.valueOf(nextGroupId++), uid, owner);
        group.name = name;
        group.powers = powers;
        group.code = randomDigits(8);
        group.expiry = System.currentTimeMillis() + group.lifetimeMinutes * 60 * 1000L;
        shareGroups.put(group.id, group);
        return group;
    }

    public synchronized ShareGroup shareGroup(String groupId) {
        return groupId == null ? null : shareGroups.get(groupId);
    }

    public synchronized List<ShareGroup> shareGroups(String uid) {
        List<ShareGroup> list = new ArrayList<>();
        for (ShareGroup group : shareGroups.values()) {
            if (group.uid.equals(uid)) {
                list.add(group);
            }
        }
        return list;
    }

    public synchronized void removeShareGroup(ShareGroup group) {
        shareGroups.remove(group.id);
    }

    /** Accepts a share code for the device on behalf of the account. */
    public synchronized SimDevice acceptShare(Account account, String uid, String code, String deviceName) throws WorldException {
        ShareGroup group = null;
        for (ShareGroup candidate : shareGroups.values()) {
            if (candidate.uid.equals(uid) && candidate.code.equals(code)) {
                group = candidate;
            }
        }
        if (group == null) {
            throw new WorldException(ERR_UNAUTHORIZED);
        }
        if (group.expiry <= System.currentTimeMillis()) {
            throw new WorldException(ERR_SHARE_EXPIRED);
        }
        if (group.count >= group.limits || account.owned.contains(uid)) {
            throw new WorldException(ERR_SHARE_USED);
        }
        group.count++;
        account.shared.put(uid, group.powers);
        account.names.put(uid, deviceName == null || deviceName.isEmpty() ? devices.get(uid).name : deviceName);
        SimDevice device = devices.get(uid);
        ensurePassword(device);
        return device;
    }

    // ---------------------------------------------------------------- cloud: alarms and push

    private Alarm newAlarm(SimDevice device, int event, int channel, int state, long time) {
        Alarm alarm = new Alarm(String.valueOf(nextAlarmId++), device.uid, event, channel, state, time);
        alarm.channelName = device.name;
        return alarm;
    }

    /** Stores an alarm of the device in the cloud and pushes it to this phone when it should get it. */
    public Alarm raiseAlarm(String uid, int event, int channel, int state) {
        Alarm alarm;
        synchronized (this) {
            SimDevice device = devices.get(uid);
            alarm = newAlarm(device, event, channel, state, System.currentTimeMillis());
            alarm.saveType = event == EVENT_MOTION && !device.recordings.isEmpty() ? 1 : 0;
            alarms.add(alarm);
        }
        push(alarm);
        return alarm;
    }

    /** An alarm the device raised earlier, at time (ms), as the cloud keeps it (its push is long past). */
    public synchronized Alarm raiseAlarmAt(String uid, int event, int channel, int state, long time) {
        SimDevice device = devices.get(uid);
        Alarm alarm = newAlarm(device, event, channel, state, time);
        alarm.saveType = event == EVENT_MOTION && !device.recordings.isEmpty() ? 1 : 0;
        alarms.add(alarm);
        return alarm;
    }

    /** Someone presses the door-bell: the device rings (status 3) and a door call (19) is pushed. */
    public Alarm pressDoorbell(String uid) {
        SimDevice device = device(uid);
        long until = System.currentTimeMillis() + RING_TIME;
        synchronized (this) {
            device.ringingUntil = until;
        }
        statusChanged(device);
        post(RING_TIME, () -> {
            if (device.ringingUntil == until) {
                stopRinging(uid);
            }
        });
        return raiseAlarm(uid, EVENT_DOOR_CALL, 1, 0);
    }

    /** The indoor unit calls the phone (38, state 0). */
    public Alarm indoorCall(String uid) {
        return raiseAlarm(uid, EVENT_INDOOR_CALL, 1, 0);
    }

    /** The indoor unit hangs up its call (38, state 1). */
    public Alarm hangUpIndoorCall(String uid) {
        stopRinging(uid);
        return raiseAlarm(uid, EVENT_INDOOR_CALL, 1, 1);
    }

    /** The call was answered elsewhere: event 20 for a door call, 39 for an indoor call. */
    public Alarm answeredElsewhere(String uid, int event) {
        stopRinging(uid);
        return raiseAlarm(uid, event, 1, 11);
    }

    /** Motion on a channel (2). */
    public Alarm motion(String uid, int channel) {
        return raiseAlarm(uid, EVENT_MOTION, channel, 0);
    }

    /** The call is picked up at the indoor unit: live windows of the device get type 15 [0]. */
    public void answerAtDevice(String uid) {
        stopRinging(uid);
        PreviewVideoPlayer.getInstance().sendFromDevice(uid, 15, new byte[]{0});
    }

    /** The visitor's call ends at the device: live windows get type 1 [0]. */
    public void hangUpAtDevice(String uid) {
        stopRinging(uid);
        PreviewVideoPlayer.getInstance().sendFromDevice(uid, 1, new byte[]{0});
    }

    private void stopRinging(String uid) {
        SimDevice device = device(uid);
        synchronized (this) {
            device.ringingUntil = 0;
        }
        statusChanged(device);
    }

    /** The alarms of the devices the account sees, newest first, not deleted by it. */
    public synchronized List<Alarm> alarms(Account account) {
        List<Alarm> list = new ArrayList<>();
        for (Alarm alarm : alarms) {
            if (canSee(account, alarm.uid) && !alarm.deletedFor.contains(account.id)) {
                list.add(alarm);
            }
        }
        list.sort((a, b) -> Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id)));
        return list;
    }

    public synchronized Alarm alarmByAlarmId(String alarmId) {
        for (Alarm alarm : alarms) {
            if (alarm.alarmId.equals(alarmId)) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm types of the account's push settings that an event falls under. */
    public static int settingType(int event) {
        switch (event) {
            case EVENT_DOOR_CALL:
            case EVENT_INDOOR_CALL:
                return EVENT_DOOR_CALL;
            case EVENT_DOOR_ANSWERED:
            case EVENT_INDOOR_ANSWERED:
                return EVENT_DOOR_ANSWERED;
            default:
                return event;
        }
    }

    private void push(Alarm alarm) {
        Map<String, String> data;
        synchronized (this) {
            Account account = session;
            if (pushToken == null || !fcmPush || account == null || !canSee(account, alarm.uid)) {
                return;
            }
            if (!account.alarmSetting(alarm.uid, settingType(alarm.event))) {
                return;
            }
            int unread = 0;
            for (Alarm a : alarms(account)) {
                if (!a.readBy.contains(account.id)) {
                    unread++;
                }
            }
            data = new LinkedHashMap<>();
            data.put("AlarmId", alarm.alarmId);
            data.put("DevUmid", alarm.uid);
            data.put("SensorChNo", String.valueOf(alarm.channel));
            String name = account.names.get(alarm.uid);
            data.put("CameraName", name != null ? name : alarm.channelName);
            data.put("NotReadCount", String.valueOf(unread));
            data.put("AlarmEvent", String.valueOf(alarm.event));
            data.put("AlarmTime", alarm.timeText());
            data.put("AlarmState", String.valueOf(alarm.state));
        }
        deliverPush(new RemoteMessage("msg-" + alarm.id, data));
    }

    /**
     * Hands a message to the app's messaging service as FCM does: the service declared for
     * com.google.firebase.MESSAGING_EVENT in the app's manifest gets onMessageReceived.
     */
    public void deliverPush(RemoteMessage message) {
        post(PUSH_DELAY, () -> {
            FirebaseMessagingService service = messagingService();
            if (service != null) {
                service.onMessageReceived(message);
                service.onDestroy();
            }
        });
    }

    /** Tells the app's messaging service about a new token, as FCM does. */
    public void deliverToken(String token) {
        post(PUSH_DELAY, () -> {
            FirebaseMessagingService service = messagingService();
            if (service != null) {
                service.onNewToken(token);
                service.onDestroy();
            }
        });
    }

    private FirebaseMessagingService messagingService() {
        Context app = context();
        if (app == null) {
            return null;
        }
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
        if (services == null || services.isEmpty()) {
            return null;
        }
        try {
            FirebaseMessagingService service = (FirebaseMessagingService) Class
                    .forName(services.get(0).serviceInfo.name, true, app.getClassLoader())
                    .getDeclaredConstructor().newInstance();
            service.attach(app);
            service.onCreate();
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start " + services.get(0).serviceInfo.name, e);
        }
    }

    // ---------------------------------------------------------------- answers that take time

    /** Work done in the world when an answer is due; a WorldException is a refusal with its code. */
    public interface Work<T> {
        T run() throws WorldException;
    }

    /** An answer emitted on the main looper after delayMillis: the work's value, or an error carrying the refusal code. */
    public <T> Observable<T> answer(long delayMillis, Work<T> work) {
        return Observable.create(emitter -> post(delayMillis, () -> {
            if (emitter.isDisposed()) {
                return;
            }
            T value;
            try {
                value = work.run();
            } catch (WorldException e) {
                emitter.tryOnError(error(e.code));
                return;
            }
            emitter.onNext(value);
            emitter.onComplete();
        }));
    }

    /** Callback form: after delayMillis either done gets the value or failed the refusal code. */
    public <T> void answer(long delayMillis, Work<T> work, Done<T> done, Failed failed) {
        post(delayMillis, () -> {
            T value;
            try {
                value = work.run();
            } catch (WorldException e) {
                failed.onFailed(e.code);
                return;
            }
            done.onDone(value);
        });
    }

    public interface Done<T> {
        void onDone(T value);
    }

    public interface Failed {
        void onFailed(int code);
    }

    /** The error an SDK Observable ends with for a refusal code (its message is the code). */
    public static Throwable error(int code) {
        return new EmitterUtils.ExtError(null, null, code);
    }

    // ---------------------------------------------------------------- the SDK helpers the world shares with the app

    /** A password as the app sends it encrypted (its PasswordCipher). */
    public static String encryptPassword(String plain) {
        return PasswordCipher.encrypt(plain);
    }

    /** Whether a password the app sent (encrypted when encrypted is true) is the expected plain one. */
    public static boolean passwordMatches(String given, String expectedPlain, boolean encrypted) {
        if (given == null || expectedPlain == null) {
            return false;
        }
        return encrypted ? given.equals(encryptPassword(expectedPlain)) : given.equals(expectedPlain);
    }

    /** The plain text of a password the app sent (the device opens what PasswordCipher sealed), null when it cannot be read. */
    public static String plainPassword(String given, boolean encrypted) {
        if (given == null || !encrypted) {
            return given;
        }
        return PasswordCipher.decrypt(given);
    }

    /** Whether the password opens the device's locks: its unlock password, or when it has none its auth code or dynamic password. */
    public synchronized boolean unlockPasswordOk(SimDevice device, String given, boolean encrypted) {
        if (!device.unlockPassword.isEmpty()) {
            return passwordMatches(given, device.unlockPassword, encrypted);
        }
        return passwordMatches(given, device.authCode, encrypted)
                || (device.opensWith(plainPassword(given, encrypted)));
    }

    /** Expiry time of a dynamic password in the text the app's DateUtils reads back. */
    public static String formatExpiry(long millis) {
        return DateUtils.formatTime(millis);
    }

    /** A share group's expiry in the text the app's DateUtils reads back. */
    public static String formatShareExpiry(long millis) {
        return DateUtils.formatTime(millis);
    }

    /** The byte with only the flag the app's BitUtil.toBits reports at index position. */
    public static byte bitMask(int position) {
        for (int bit = 0; bit < 8; bit++) {
            if (BitUtil.toBits((byte) (1 << bit))[position] == 1) {
                return (byte) (1 << bit);
            }
        }
        return 0;
    }

    /** 4 bytes of a device time in seconds, as the app's BitUtil.bytesToInt reads them. */
    public static byte[] secondsBytes(long seconds) {
        int value = (int) seconds;
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format(Locale.ENGLISH, "%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /** Hex text (either case) to bytes; null for text that is not hex. */
    public static byte[] unhex(String text) {
        if (text == null || text.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) (high * 16 + low);
        }
        return bytes;
    }

    // ---------------------------------------------------------------- media files

    /** Writes a snapshot: the frame of the device as a JPEG. */
    public static boolean writeSnapshot(String path, String title, long time, int width, int height) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap bitmap = MyGLSurfaceView.renderFrame(title, time, width, height);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /** Writes a recording: a small MP4-style file (ftyp box, then a box naming what was recorded). */
    public static boolean writeRecording(String path, String title, long start, long end) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        byte[] text = (title + " " + start + "-" + end).getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'});
            int length = 8 + text.length;
            out.write(new byte[]{(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length,
                    'f', 'r', 'e', 'e'});
            out.write(text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The parts of a stream address "quii://user:password@127.0.0.1:port/...&idc=channel&ids=stream...". */
    public static final class StreamUrl {
        public String user = "";
        public String password = "";
        public int port = -1;
        public int channel = 1;
        public int stream = 1;
        public boolean talk;

        public static StreamUrl parse(String url) {
            StreamUrl parsed = new StreamUrl();
            if (url == null) {
                return parsed;
            }
            try {
                String rest = url.substring(url.indexOf("://") + 3);
                int at = rest.lastIndexOf('@');
                String credentials = rest.substring(0, at);
                int colon = credentials.indexOf(':');
                parsed.user = colon < 0 ? credentials : credentials.substring(0, colon);
                parsed.password = colon < 0 ? "" : credentials.substring(colon + 1);
                String host = rest.substring(at + 1);
                int slash = host.indexOf('/');
                String hostPort = slash < 0 ? host : host.substring(0, slash);
                parsed.port = Integer.parseInt(hostPort.substring(hostPort.lastIndexOf(':') + 1));
                String path = slash < 0 ? "" : host.substring(slash + 1);
                parsed.talk = path.startsWith("talk");
                for (String part : path.split("[&/?]")) {
                    if (part.startsWith("idc=")) {
                        parsed.channel = number(part.substring(4), parsed.channel);
                    } else if (part.startsWith("ids=")) {
                        parsed.stream = number(part.substring(4), parsed.stream);
                    }
                }
            } catch (RuntimeException e) {
                parsed.port = -1;
            }
            return parsed;
        }

        private static int number(String text, int fallback) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    // ---------------------------------------------------------------- records

    /** A simulated door-bell or camera. Public fields: tests set them to place the device they need. */
    public static final class SimDevice {
        public final String uid;
        public String name = "";
        public String model = "DB7410";
        public String oemId = "G0078";
        public String authCode = "";
        public String defaultAuthCode = "";
        public String unlockPassword = "";
        /** Camera channels and CCTV channels (channel numbers 1..cameras, then the CCTVs). */
        public int cameras = 1;
        public int cctvs = 0;
        /** Door locks on each channel (1 or 2). */
        public int locks = 1;
        /** Ability bits "XY" (byte X, bit Y) the device reports. */
        public String abilities = DEFAULT_ABILITIES;
        /** 0 normal (20 fps), 1 low (10 fps), 2 picture (1 fps). */
        public int fpsMode = 0;
        /** 0 half duplex (press to talk), 1 full duplex. */
        public int talkMode = 0;
        public String timeZone = "GMT+00:00";
        public int summerTime = 0;
        public String firmware = "V1.0.0";
        public String firmwareDate = "2021-01-01";
        public String latestFirmware = "V1.0.0";
        public String latestFirmwareDate = "2021-01-01";
        /** -1 when no upgrade runs, else 0..100. */
        public int upgradeProgress = -1;
        public String wifiSsid = "";
        public String wifiPassword = "";
        public boolean powered = true;
        /** Found by a LAN search when online. */
        public boolean onLan = true;
        /** 1 LAN, 2 P2P, 3 relay. */
        public int connMode = 2;
        public String ip = "192.168.1.64";
        public int videoWidth = 1280;
        public int videoHeight = 720;
        public final List<Recording> recordings = new ArrayList<>();
        /** Locks opened, newest last ("channel:lock"). */
        public final List<String> unlockLog = new ArrayList<>();
        /** Voice the phone sent while talking, in talk sessions. */
        public int talkSessions;
        public boolean hearingPhone;

        // Cloud-side and runtime state.
        public String dataEncodeKey = "";
        public String dynamicPassword;
        public long passwordExpiry;
        public Account owner;
        public boolean cloudKnown;
        public boolean joining;
        public long ringingUntil;
        public int sessions;

        private final World world;

        SimDevice(World world, String uid) {
            this.world = world;
            this.uid = uid;
        }

        /** Powered, joined to the home network with the right password. */
        public boolean isOnline() {
            return powered && !joining && !wifiSsid.isEmpty() && world.networkSsid.equals(wifiSsid)
                    && world.networkPassword.equals(wifiPassword);
        }

        /** Waiting for Wi-Fi settings with its own access point ("..._" + the last 4 of the uid). */
        public boolean isApMode() {
            return powered && wifiSsid.isEmpty();
        }

        public String apSsid() {
            return "DEV_" + uid.substring(Math.max(0, uid.length() - 4));
        }

        public boolean opensWith(String password) {
            return password != null && password.equals(dynamicPassword) && passwordExpiry > System.currentTimeMillis();
        }

        public int fps() {
            return fpsMode == 1 ? 10 : fpsMode == 2 ? 1 : 20;
        }

        public boolean hasAbility(String bit) {
            for (String item : abilities.split(",")) {
                if (item.trim().equals(bit)) {
                    return true;
                }
            }
            return false;
        }

        /** Header byte, type byte and eight ability bytes, as upper-case hex (the cloud's transparentBasedata). */
        public String abilityHex() {
            byte[] bytes = new byte[10];
            bytes[0] = 1;
            bytes[1] = 1;
            for (String item : abilities.split(",")) {
                String bit = item.trim();
                if (bit.length() == 2) {
                    int index = bit.charAt(0) - '0';
                    int position = bit.charAt(1) - '0';
                    bytes[2 + index] |= bitMask(position);
                }
            }
            return hex(bytes);
        }

        /** Channel block of transparent type 6: header, channel-state bits, a lock byte per channel, talk bits. */
        public byte[] channelsBlock() {
            int sum = cameras + cctvs;
            int stateLength = (sum + 7) / 8;
            byte[] data = new byte[4 + stateLength + sum + stateLength];
            data[0] = 1;
            data[1] = (byte) sum;
            data[2] = (byte) cameras;
            data[3] = (byte) cctvs;
            for (int i = 0; i < stateLength; i++) {
                data[4 + i] = (byte) 0xFF;
                data[4 + stateLength + sum + i] = (byte) 0xFF;
            }
            for (int channel = 0; channel < sum; channel++) {
                byte lockByte = 0;
                for (int lock = 0; lock < (channel < cameras ? locks : 0); lock++) {
                    lockByte |= bitMask(lock);
                }
                data[4 + stateLength + channel] = lockByte;
            }
            return data;
        }

        /** OSD block of transparent type 7 for a channel: layout bytes and the channel name. */
        public byte[] osdBlock(int channel) {
            byte[] title = (channel > cameras ? "CCTV " + (channel - cameras) : name).getBytes();
            byte[] data = new byte[24 + title.length];
            data[0] = 3;          // time bottom-left
            data[1] = 0;          // name top-left
            data[2] = 3;
            data[3] = 3;
            data[4] = 3;
            data[5] = 3;
            data[6] = 12;
            data[7] = 12;
            data[8] = (byte) 0xFF;
            data[9] = (byte) 0xFF;
            data[10] = (byte) 0xFF;
            data[11] = 0;
            System.arraycopy(title, 0, data, 24, title.length);
            return data;
        }

        public String channelName(int channel) {
            return channel > cameras ? "CCTV " + (channel - cameras) : name;
        }
    }

    /** A cloud account. */
    public static final class Account {
        public final String id;
        public final String name;
        public String password = "";
        public String token = "";
        /** Uids the account owns, in bind order. */
        public final List<String> owned = new ArrayList<>();
        /** Uids shared to the account, with the powers of the share. */
        public final Map<String, String> shared = new LinkedHashMap<>();
        /** The account's name for each of its devices. */
        public final Map<String, String> names = new HashMap<>();
        /** Push settings per device: alarm type (19 calls, 20 answered elsewhere, 2 motion) to on/off; on when unset. */
        public final Map<String, Map<Integer, Boolean>> alarmSettings = new HashMap<>();

        Account(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public boolean alarmSetting(String uid, int type) {
            Map<Integer, Boolean> settings = alarmSettings.get(uid);
            Boolean on = settings == null ? null : settings.get(type);
            return on == null || on;
        }
    }

    /** A no-login share group of a device: a code others accept to see the device. */
    public static final class ShareGroup {
        public final String id;
        public final String uid;
        public final Account owner;
        public String name = "";
        public String code = "";
        public String powers = "";
        public int lifetimeMinutes = 24 * 60;
        public long expiry;
        public int count;
        public int limits = 1;

        ShareGroup(String id, String uid, Account owner) {
            this.id = id;
            this.uid = uid;
            this.owner = owner;
        }
    }

    /** A recording kept on a device. */
    public static final class Recording {
        public final long start;
        public final long length;
        /** 1 manual, 2 motion alarm. */
        public final int recordType;
        /** 1 video, 2 picture. */
        public final int mediaType;
        public final int channel;

        Recording(long start, long length, int recordType, int mediaType, int channel) {
            this.start = start;
            this.length = length;
            this.recordType = recordType;
            this.mediaType = mediaType;
            this.channel = channel;
        }

        public long end() {
            return start + length;
        }

        /** "A_yyyy-MM-dd-HH-mm-ss.mp4" for motion, "M_..." for manual; ".jpg" for pictures. */
        public String fileName() {
            return (recordType == 2 ? "A_" : "M_")
                    + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH).format(start)
                    + (mediaType == 2 ? ".jpg" : ".mp4");
        }
    }

    /** An alarm message in the cloud. */
    public static final class Alarm {
        public final String id;
        public final String alarmId;
        public final String uid;
        public final int event;
        public final int channel;
        /** Calls: 0 ringing, 1 hung up, 11 answered. */
        public int state;
        public final long time;
        public String channelName = "";
        public String info = "";
        public int saveType;
        public final Set<String> readBy = new LinkedHashSet<>();
        public final Set<String> deletedFor = new LinkedHashSet<>();

        Alarm(String id, String uid, int event, int channel, int state, long time) {
            this.id = id;
            this.alarmId = "AL" + uid + "-" + id;
            this.uid = uid;
            this.event = event;
            this.channel = channel;
            this.state = state;
            this.time = time;
        }

        public String timeText() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(time);
        }
    }

    /** A refusal from the cloud or a device, with its result code. */
    public static final class WorldException extends Exception {
        public final int code;

        public WorldException(int code) {
            super(String.valueOf(code));
            this.code = code;
        }
    }
}
