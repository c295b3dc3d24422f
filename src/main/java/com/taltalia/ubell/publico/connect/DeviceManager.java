/*
 * Binds, registers, shares and unbinds devices through the cloud auth core and saves each result
 * to the local database through saveDevice. When no account is stored, it creates an anonymous
 * account and logs in as part of the flow. It also watches the network so it can drop and rebuild
 * P2P ports, prepares connections and retry rules for device commands, syncs device time, resolves
 * online status and cycles channels. Callback-based core APIs are wrapped in RxJava Observables
 * built with Observable.create, so each callback decides whether the stream emits or fails. The
 * remaining helpers parse QR text, share URLs and media file names, and build share, preview and
 * talk URLs, all reached through the single instance from getInstance.
 */
package com.taltalia.ubell.publico.connect;

import android.text.TextUtils;

import com.taltalia.common.util.DateUtils;
import com.taltalia.common.util.DelayedRunner;
import com.taltalia.common.util.HexUtils;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.NetworkMonitor;
import com.taltalia.common.util.PasswordCipher;
import com.taltalia.core.QvCore;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.core.QvUserAuthCore;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceOnlineStatus;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.qvnet.device.OnlineStatusManager;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvweb.publico.entity.QvDevBindResp;
import com.taltalia.qvweb.publico.entity.QvRespHeader;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.publico.entity.QvUserFreeRegisterResp;
import com.taltalia.qvweb.publico.utils.DataUtil;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareAcceptResp;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.manage.bean.AlarmSetting;
import com.taltalia.ubell.publico.App;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.base.SimpleObserver;
import com.taltalia.ubell.publico.config.AppConfig;
import com.taltalia.ubell.publico.config.DeviceModelPrefixes;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceCodeInfo;
import com.taltalia.ubell.publico.entity.DeviceListCounter;
import com.taltalia.ubell.publico.entity.DeviceOsdInfo;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.taltalia.ubell.publico.entity.LoginUser;
import com.taltalia.ubell.publico.entity.eventBus.MessageNetworkChange;
import com.taltalia.ubell.publico.util.TimeZoneUtil;
import com.taltalia.ubell.publico.widget.CommonDialog;
import com.qing.mvpart.mvp.MvpView;
import com.vimar.viewdoor.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class DeviceManager {
    /**
     * Holds one of three states: null means watching has not started, true means the network was
     * last seen active, and false means it was last seen lost. startNetworkWatch uses null as its
     * once-only guard, and onNetworkChanged uses false to detect a recovery.
     */
    private Boolean networkWatching = null;

    private DeviceManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that happen once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final DeviceManager instance = new DeviceManager();
    }

    public static DeviceManager getInstance() {
        return DeviceManager.SingletonHolder.instance;
    }

    /**
     * Only the first call registers the monitor, because the field is no longer null afterwards.
     * The field is set to true before watching starts, so an initial "active" report does not
     * trigger a port reset.
     */
    public void startNetworkWatch() {
        if (networkWatching != null) return;
        networkWatching = true;
        Logger.info("setNetworkWatch");
        NetworkMonitor.watch(App.getInstance(), this::onNetworkChanged);
    }

    /**
     * When the network is lost, every cached device's port is deleted and a false event is posted.
     * When it comes back after a loss, the native port server is reset through DelayedRunner with
     * zero delay, and that task posts the true event. Repeated "active" reports while the field is
     * already true only log.
     */
    private void onNetworkChanged(boolean networkActive) {
        Logger.info("network state: " + networkActive);
        if (networkActive) {
            // The reset runs only on a false-to-true transition. For example, the sequence active,
            // lost, active resets exactly once.
            if (!networkWatching) {
                DelayedRunner.runDelayed(0, DeviceManager::resetNetPortServer);
            }
            networkWatching = true;
        } else {
            networkWatching = false;
            cleanAllPorts();
            EventBus.getDefault().post(new MessageNetworkChange(false));
        }
    }

    /**
     * The port server is reset before the true event is posted, so listeners that reconnect on
     * that event see the reset port server.
     */
    private static void resetNetPortServer() {
        Logger.info("ResetNetPortServer");
        QvJniApi.ResetNetPortServer();
        EventBus.getDefault().post(new MessageNetworkChange(true));
    }

    /**
     * 设备绑定
     * @param deviceAddInfo 设备信息
     * @return 是否绑定成功
     */
    public Observable<Boolean> bindDevice(DeviceAddInfo deviceAddInfo) {
        // Retry is enabled here, so errors with the two result codes listed in shouldRetryBind are
        // retried.
        return bindDeviceWithRetry(deviceAddInfo, true);
    }

    /**
     * retry(4, predicate) re-subscribes up to four times, so there are at most five attempts, and
     * each attempt carries the 35-second timeout set in bindOrAddDevice. With retry false, the
     * first error goes straight to the subscriber.
     */
    public Observable<Boolean> bindDeviceWithRetry(DeviceAddInfo deviceAddInfo, boolean retry) {
        Logger.info("bindDevice: " + deviceAddInfo.toString());

        return bindOrAddDevice(deviceAddInfo)
                .retry(4, errorThrowable -> shouldRetryBind(retry, errorThrowable));
    }

    /**
     * Returns true only when retry is on, the error is an ExtError, and its result is one of the
     * two listed codes. Before answering yes, it blocks the thread that delivered the error for 5
     * seconds, and that pause is the spacing between attempts. An interrupted sleep logs the
     * exception and returns false, which ends the retries.
     */
    private static boolean shouldRetryBind(boolean retry, Throwable errorThrowable) throws Exception {
        if (!retry) {
            return false;
        }

        boolean shouldRetry = false;
        if (errorThrowable instanceof EmitterUtils.ExtError) {
            int result = ((EmitterUtils.ExtError) errorThrowable).getResult();
            if (result == 100152003 || result == 100152005) {
                try {
                    Thread.sleep(5000);
                    shouldRetry = true;
                } catch (Exception e) {
                    Logger.printException(e);
                }
            }
        }
        return shouldRetry;
    }

    private Observable<Boolean> bindOrAddDevice(DeviceAddInfo deviceAddInfo) {
        // With no stored account, registerDevice creates an account and logs in as part of
        // binding; otherwise addDevice binds to the current account. Both paths save the device
        // locally and are bounded at 35 seconds per subscription.
        if (TextUtils.isEmpty(LoginUser.getInstance().getAccount())) {
            return getInstance().registerDevice(deviceAddInfo)
                    .map(device -> mapBoundDevice(deviceAddInfo, device))
                    .timeout(35, TimeUnit.SECONDS);
        } else {
            return getInstance().addDevice(deviceAddInfo)
                    .map(device -> mapAddedDevice(deviceAddInfo, device))
                    .timeout(35, TimeUnit.SECONDS);
        }
    }

    /**
     * Both mappers end in saveDeviceFromInfo, which always returns true, so a successful bind
     * always emits true.
     */
    private Boolean mapBoundDevice(DeviceAddInfo deviceAddInfo, QvDevice device) throws Exception {
        return saveDeviceFromInfo(device, deviceAddInfo);
    }

    private Boolean mapAddedDevice(DeviceAddInfo deviceAddInfo, QvDevice device) throws Exception {
        return saveDeviceFromInfo(device, deviceAddInfo);
    }

    /**
     * Without a logged-in account, needCorrespondUser is 1 and a fresh UUID token is sent, so the
     * server creates a matching user. acceptShareAndLogin then logs in as that user before the
     * device is saved. A logged-in user sends 0 and a null token.
     */
    public Observable<Boolean> acceptShareInvitation(DeviceShareInfo shareInfo) {
        int needCorrespondUser = TextUtils.isEmpty(LoginUser.getInstance().getAccount()) ? 1 : 0;
        String awsToken = needCorrespondUser != 0
                ? UUID.randomUUID().toString()
                : null;

        return QvUserAuthCore.getInstance().noLoginShareInvitationAccept(
                shareInfo.getUid(),
                shareInfo.getShareCode(),
                shareInfo.getGroupName(),
                shareInfo.getFrom(),
                needCorrespondUser,
                awsToken
        )   .flatMap(resp -> acceptShareAndLogin(needCorrespondUser != 0, awsToken, resp))
            .map(resp -> buildSharedDevice(shareInfo, resp))
            .timeout(35, TimeUnit.SECONDS);
    }

    /**
     * Wraps emitShareAccept in a new Observable so the asynchronous login callback can drive the
     * stream.
     */
    private ObservableSource<NoLoginShareAcceptResp> acceptShareAndLogin(boolean needCorrespondUser, String awsToken, NoLoginShareAcceptResp resp) throws Exception {
        return Observable.<NoLoginShareAcceptResp>create(emitter -> emitShareAccept(resp, needCorrespondUser, awsToken, emitter));
    }

    private void emitShareAccept(NoLoginShareAcceptResp resp, boolean needCorrespondUser, String awsToken, ObservableEmitter emitter) throws Exception {
        // A non-zero header result becomes an error carrying that code, and the response content
        // is never read.
        if (resp.getHeader().getResult() != 0) {
            EmitterUtils.onError(emitter, resp.getHeader().getResult());
            return;
        }

        if (!needCorrespondUser) {
            emitter.onNext(resp);
            emitter.onComplete();
        } else {
            // The new account is stored as the current user with the generated token, and then
            // login runs. The user id is saved only when login succeeds, so the response is
            // emitted only after a complete login.
            DeviceListCounter userInfo = createAndLoginUser(resp.getContent().getAccount(), awsToken);
            QvUserAuthCore.getInstance().userLogin(userInfo.getUser(), new QvUserAuthCore.LoginCallBack() {
                @Override
                public void onSuccess(QvRespHeader header, QvUser user) {
                    LoginUser loginUser = LoginUser.getInstance();
                    loginUser.setUserId(user.getId());
                    loginUser.save();

                    emitter.onNext(resp);
                    emitter.onComplete();
                }

                @Override
                public void onFail(int errorCode) {
                    EmitterUtils.onError(emitter, errorCode);
                }
            });
        }
    }

    /**
     * Builds a device record from the share UID and the credentials in the response, flagged
     * fromShare 1. The group name becomes the device name. The auth code and model are empty, so
     * saveDevice leaves the audio codec untouched.
     */
    private Boolean buildSharedDevice(DeviceShareInfo shareInfo, NoLoginShareAcceptResp resp) throws Exception {
        QvDevice device = new QvDevice();
        device.setUmid(shareInfo.getUid());

        NoLoginShareAcceptResp.Content content = resp.getContent();
        device.setPassword(content.getDynamicPassword());
        device.setPwdExpiredTime(content.getPasswordExpired());
        device.setDataEncodeKey(content.getDataEncodeKey());
        device.setTransparentBasedata(content.getTransparentBaseData());
        device.setFromShare(1);

        return saveDevice(device, shareInfo.getGroupName(), "", "");
    }

    /**
     * The DeviceAddInfo password is stored as the auth code, and its model selects the audio
     * codec.
     */
    private boolean saveDeviceFromInfo(QvDevice qvDevice, DeviceAddInfo deviceAddInfo) {
        return saveDevice(qvDevice, deviceAddInfo.getName(), deviceAddInfo.getPassword(), deviceAddInfo.getModel());
    }

    /**
     * Insert or update keyed by UMID. Device type and add type are set only on first insert. Name,
     * passwords (the dynamic one and the auth code typed when binding), keys and share flag are
     * overwritten on every call, and the permission goes back to "init" until the cloud reports it.
     * The dynamic password is what makes the device count as bound. The method always returns true.
     */
    private boolean saveDevice(QvDevice qvDevice, String name, String pwd, String model) {
        // The UMID lookup chooses between insert and update, and a new row stores the UMID as its
        // cid.
        Device dbDevice = AppDatabase.getDevice(qvDevice.getUmid());
        boolean add = dbDevice == null;

        if (add) {
            dbDevice = new Device();
            dbDevice.setCid(qvDevice.getUmid());
            dbDevice.setDeviceType("1");
            dbDevice.setAddType(1);
        }

        dbDevice.setDeviceName(name);
        dbDevice.setPassword(qvDevice.getPassword());
        dbDevice.setDataEncodeKey(qvDevice.getDataEncodeKey());
        dbDevice.setTransparentBasedata(qvDevice.getTransparentBasedata());
        dbDevice.setAuthCode(pwd);
        dbDevice.setPasswordExpired(qvDevice.getPwdExpiredTime());
        dbDevice.setIsDefaultOutAuthCode(qvDevice.getIsDefaultOutAuthcode());
        dbDevice.setDefaultOutAuthcode(qvDevice.getDefaultOutAuthcode());
        dbDevice.setFromShare(qvDevice.getFromShare());
        dbDevice.setPermission("init");

        // A model that starts with a G711U prefix sets codec 0, and one that starts with a G711A
        // prefix sets codec 1. The G711A loop runs second, so a model matching both ends with 1.
        // An empty model or no match keeps the codec the row already has.
        if (!TextUtils.isEmpty(model)) {
            for (String g711u : DeviceModelPrefixes.G711U_PREFIXES) {
                if (model.indexOf(g711u) == 0) {
                    dbDevice.setAudioCodec(0);
                    break;
                }
            }
            for (String g711a : DeviceModelPrefixes.G711A_PREFIXES) {
                if (model.indexOf(g711a) == 0) {
                    dbDevice.setAudioCodec(1);
                    break;
                }
            }
        }
        if (add) {
            dbDevice.insert();
        } else {
            dbDevice.update();
        }

        // After persisting, the row is passed to the config-package class of the same simple name,
        // so its in-memory device data follows the database.
        com.taltalia.ubell.publico.config.DeviceManager.updateDevice(dbDevice, false);
        return true;
    }

    /**
     * Emits one QvDevice only after both the cloud registration and the login succeed. A failure
     * at either stage becomes an ExtError with the callback's code.
     */
    private Observable<QvDevice> registerDevice(DeviceAddInfo deviceAddInfo) {
        Logger.info("bindDevRegister" + deviceAddInfo.getUid());
        return Observable.create(emitter -> emitRegisterDevice(deviceAddInfo, emitter));
    }

    /**
     * The typed password is encrypted with PasswordCipher and flagged as encryption type 1, and
     * the user id is 0 because no account exists yet. A new UUID token is made on each
     * subscription, so every retry registers with a fresh token.
     */
    private void emitRegisterDevice(DeviceAddInfo deviceAddInfo, ObservableEmitter emitter) throws Exception {
        String awsToken = UUID.randomUUID().toString();
        String password = PasswordCipher.encrypt(deviceAddInfo.getPassword());
        int userId = 0;
        QvDevice device = new QvDevice("", "", "", userId, deviceAddInfo.getUid(), deviceAddInfo.getName(), password, "",  "");
        device.setDevName(deviceAddInfo.getName());
        device.setTypeOfPwdEncrypted(1);

        freeRegisterDevice(device, awsToken, emitter);
    }

    /**
     * On registration success, the dynamic password, its expiry, the keys and the default auth
     * code are copied into the device. The returned account is stored, and then login runs. Only a
     * successful login emits. Failures are wrapped in ExtError so that shouldRetryBind can read
     * getResult.
     */
    private void freeRegisterDevice(QvDevice device, String awsToken, ObservableEmitter<QvDevice> emitter) {
        QvUserAuthCore.getInstance().userFreeRegister(device, awsToken, new QvUserAuthCore.UserFreeRegisterCallBack() {
            @Override
            public void onSuccess(QvUserFreeRegisterResp response) {
                device.setPassword(response.getDynamicPassword());
                device.setPwdExpiredTime(response.getPasswordExpired());
                device.setDataEncodeKey(response.getDataEncodeKey());
                device.setTransparentBasedata(response.getTransparentBasedata());
                device.setIsDefaultOutAuthcode(response.getIsDefaultOutAuthcode());
                device.setDefaultOutAuthcode(response.getDefaultOutAuthCode());

                DeviceListCounter userInfo = createAndLoginUser(response.getAccountName(), awsToken);
                QvUserAuthCore.getInstance().userLogin(userInfo.getUser(), new QvUserAuthCore.LoginCallBack() {
                    @Override
                    public void onSuccess(QvRespHeader header, QvUser user) {
                        LoginUser loginUser = LoginUser.getInstance();
                        loginUser.setUserId(user.getId());
                        loginUser.save();

                        emitter.onNext(device);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFail(int errorCode) {
                        EmitterUtils.onError(emitter, new EmitterUtils.ExtError(null, null, errorCode));
                    }
                });
            }

            @Override
            public void onFail(int errorCode) {
                EmitterUtils.onError(emitter, new EmitterUtils.ExtError(null, null, errorCode));
            }
        });
    }

    /**
     * Writes the account and token to both AppConfig and LoginUser, clears the user id until login
     * fills it in, and registers the user with the auth core for retries. The account is given an
     * empty password and carries only the token.
     */
    private DeviceListCounter createAndLoginUser(String accountName, String awsToken) {
        DeviceListCounter userInfo = new DeviceListCounter();
        userInfo.setAccount(accountName);
        userInfo.setPassword("");
        userInfo.setToken(awsToken);
        userInfo.setType(0);

        AppConfig.setDeviceListCounter(userInfo);

        LoginUser loginUser = LoginUser.getInstance();
        loginUser.setAccount(accountName);
        loginUser.setToken(awsToken);
        loginUser.setUserId("");
        loginUser.save();

        QvUserAuthCore.getInstance().setRetryUser(userInfo.getUser());
        return userInfo;
    }

    /**
     * Uses the same encrypted-password setup as registerDevice but binds to the current account,
     * with no login step.
     */
    private Observable<QvDevice> addDevice(DeviceAddInfo deviceAddInfo) {
        Logger.info("addDevice: " + deviceAddInfo.getUid());
        return Observable.create(emitter -> emitAddDevice(deviceAddInfo, emitter));
    }

    private void emitAddDevice(DeviceAddInfo deviceAddInfo, ObservableEmitter emitter) throws Exception {
        String password = PasswordCipher.encrypt(deviceAddInfo.getPassword());
        int userId = 0;
        QvDevice device = new QvDevice("", "", "", userId, deviceAddInfo.getUid(), deviceAddInfo.getName(), password, "","");

        device.setTypeOfPwdEncrypted(1);
        emitBindDevice(device, emitter);
    }

    /**
     * Copies the credentials from the bind response into the same device object before emitting
     * it. A bind failure becomes an ExtError with the callback's code.
     */
    private void emitBindDevice(QvDevice device, ObservableEmitter<QvDevice> emitter) {
        QvUserAuthCore.getInstance().bindDevice(device, new QvUserAuthCore.DeviceBindCallBack() {
            @Override
            public void onBindDevice(QvDevBindResp response) {
                device.setPassword(response.getDynamicPassword());
                device.setPwdExpiredTime(response.getPasswordExpired());
                device.setDataEncodeKey(response.getDataEncodeKey());
                device.setTransparentBasedata(response.getTransparentBasedata());
                device.setIsDefaultOutAuthcode(response.getIsDefaultOutAuthcode());
                device.setDefaultOutAuthcode(response.getDefaultOutAuthCode());

                emitter.onNext(device);
                emitter.onComplete();
            }

            @Override
            public void onFail(int errorCode) {
                EmitterUtils.onError(emitter, new EmitterUtils.ExtError(null, null, errorCode));
            }
        });
    }

    /**
     * The LAN search runs synchronously inside create on the io scheduler and emits the whole list
     * once.
     */
    public Observable<List<QvDevice>> scanDevices() {
        Logger.info("scanDevices start");
        return Observable.<List<QvDevice>>create(DeviceManager::emitScanResults)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Logs each device found, then emits the list; an empty list is still emitted and completes
     * normally.
     */
    private static void emitScanResults(ObservableEmitter emitter) throws Exception {
        List<QvDevice> devices = QvDeviceCore.getInstance().getLanSearchDevices();
        Logger.info("scanDevices end: " + devices.size());

        for (QvDevice device : devices) {
            Logger.info("device: type"
                    + device.getDevName()
                    + " oemId = "
                    + device.getOemid()
                    + " port = "
                    + device.getCgiPort()
                    + " ip = "
                    + device.getIp()
                    + " uid = "
                    + device.getUmid()
            );
        }

        emitter.onNext(devices);
        emitter.onComplete();
    }

    /**
     * 同步时间
     */
    public Observable<Integer> syncDeviceTime(Device device) {
        // Ability bit 17 selects the summer-time path. That path sets the raw time zone and then a
        // DST flag of 1 or 0 from the phone's current daylight state; otherwise a single call sets
        // getTimeZone. Both paths prepare the port first, and retry(1, …) re-runs the whole chain,
        // port setup included, once when retryPredicate allows it.
        Logger.info("support summer time : " + device.getDeviceAbility().isAbilityBit17());
        if (device.getDeviceAbility().isAbilityBit17()) {
            return prepareConnection(device)
                    .flatMap(DeviceManager::setSummerTimeZone)
                    .flatMap(result -> setSummerTime(device, result))
                    .retry(1, retryPredicate(device));
        } else {
            return prepareConnection(device)
                    .flatMap(DeviceManager::setStandardTimeZone)
                    .retry(1, retryPredicate(device));
        }
    }

    private static ObservableSource<Integer> setSummerTimeZone(Device device) throws Exception {
        // 1. 设置时区
        return QvDeviceCore.getInstance().setTimeZone(device.toQvDevice(), TimeZoneUtil.getRawTimeZone());
    }

    /**
     * The time-zone result is ignored; its emission only orders this call after the first one.
     */
    private static ObservableSource<Integer> setSummerTime(Device device, Integer result) throws Exception {
        // 2. 设置夏令时
        return QvDeviceCore.getInstance().setSummerTime(device.toQvDevice(), TimeZoneUtil.isDaylightTime() ? 1 : 0);
    }

    /**
     * Uses TimeZoneUtil.getTimeZone rather than the raw zone and sends no separate DST call.
     */
    private static ObservableSource<Integer> setStandardTimeZone(Device device) throws Exception {
        // 1. 设置时区
        return QvDeviceCore.getInstance().setTimeZone(device.toQvDevice(), TimeZoneUtil.getTimeZone());
    }

    /**
     * Returns the cached status, or -1 when it stays unknown. Trace: a first miss queues a query
     * and sleeps 500 ms, then a second miss queues again, sleeps another 500 ms and returns -1.
     * The caller can therefore block for about one second.
     */
    public int getDeviceStatus(String uid) {
        return queryDeviceStatus(uid, true);
    }

    private int queryDeviceStatus(String uid, boolean firstAttempt) {
        QvDeviceOnlineStatus status = OnlineStatusManager.getInstance().getStatus(uid);
        if (status != null) {
            Logger.info("getDirectDeviceStatus: " + uid + " = " + status);
            return status.getStatus();
        } else {
            Logger.info("getDirectDeviceStatus: no find uid");
            QvCore.getInstance().addQuery(uid);

            try {
                Thread.sleep(500);

                if (firstAttempt) {
                    return queryDeviceStatus(uid, false);
                }
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        return -1;
    }

    /**
     * Writes the cached status into each known device and sends all unknown CIDs in one batch
     * query. Devices with unknown status keep their old status field, and an empty list or a fully
     * known list sends no query.
     */
    public void refreshOnlineStatus(List<Device> onlineDevices) {
        List<String> unknown = new ArrayList<>();
        for (Device device : onlineDevices) {
            QvDeviceOnlineStatus status = OnlineStatusManager.getInstance().getStatus(device.getCid());
            if (status == null) {
                unknown.add(device.getCid());
            } else {
                device.setStatus(status.getStatus());
            }
        }
        if (unknown.size() < 1) {
            return;
        }

        QvCore.getInstance().addQueryList(unknown);
    }

    /**
     * Only a positive status counts as online, so both -1 (unknown) and 0 give false. This call
     * can block for up to about one second through getDeviceStatus.
     */
    public boolean isDeviceOnline(String uid) {
        return (getDeviceStatus(uid) > 0);
    }

    /**
     * Emits the same device on the io thread once a port exists. A device without a password
     * passes through with no port set up.
     */
    public static Observable<Device> prepareConnection(Device device) {
        return Observable.<Device>create(emitter -> emitPrepareConnection(device, emitter))
                .subscribeOn(Schedulers.io());
    }

    private static void emitPrepareConnection(Device device, ObservableEmitter emitter) throws Exception {
        if (device.hasPassword()) {
            com.taltalia.ubell.publico.config.DeviceManager.addPortForDevice(device, true);
        }

        emitter.onNext(device);
        emitter.onComplete();
    }

    public static Predicate<Throwable> retryPredicate(final Device device) {
        return throwable -> shouldRetryConnect(device, throwable);
    }

    /**
     * A "timed out" message cleans the port, resets the core connection and retries. A "-2"
     * message on an online device adjusts the port and retries: a negative port is decremented,
     * and reaching -2 resets it to -1 and cleans it. Trace: port -1 becomes -2, then -1, and is
     * cleaned, while a positive port is left alone. Any other error is not retried.
     */
    private static boolean shouldRetryConnect(Device device, Throwable throwable) throws Exception {
        Logger.info("retry error: " + throwable.getMessage());
        if (throwable.getMessage().contains("timed out")) {
            cleanPort(device);
            return true;
        } else if (throwable.getMessage().equals("-2") && getInstance().isDeviceOnline(device.getCid())) {
            Logger.info("check port");
            if (device.getPort() < 0) {
                device.setPort(device.getPort() - 1);
            }
            if (device.getPort() == -2) {
                device.setPort(-1);
                cleanPort(device);
            }
            return true;
        }
        return false;
    }

    /**
     * Deletes the P2P port of every device in the config list and marks each one -1. A null list
     * does nothing. Unlike cleanPort, it does not reset the core connection.
     */
    public static void cleanAllPorts() {
        Logger.info("CleanAllPort");
        List<Device> devices = com.taltalia.ubell.publico.config.DeviceManager.deviceList;
        if (devices == null) return;
        for (Device device : devices) {
            QvJniApi.deletePortByP2P(device.getPort());
            device.setPort(-1);
        }
    }

    /**
     * Also resets the QvCore connection, which cleanPortOnly below does not do.
     */
    public static void cleanPort(Device device) {
        Logger.error("CleanPort: " + device.getCid());
        QvJniApi.deletePortByP2P(device.getPort());
        device.setPort(-1);
        QvCore.getInstance().resetConnect();
    }

    public static void cleanPortOnly(Device device) {
        Logger.error("CleanPortOnly: " + device.getCid());
        QvJniApi.deletePortByP2P(device.getPort());
        device.setPort(-1);
    }

    /**
     * Compares only the last four characters, and both strings must be longer than four
     * characters. For example, "ABCD1234" and "XYZ01234" both end in "1234" and give true, while a
     * null or four-character currentUid gives false.
     */
    public boolean isSameUidSuffix(String uid, String currentUid) {
        boolean isSame = false;
        if (currentUid != null && currentUid.length() > 4 && uid.length() > 4) {
            String current = currentUid.substring(currentUid.length() - 4, currentUid.length());
            String target = uid.substring(uid.length() - 4, uid.length());
            Logger.info("current = " + current + "  target: " + target);
            isSame = current.equals(target);
        }
        return isSame;
    }

    /**
     * The three flags come from the first byte of the stored alarm state, split into a per-bit
     * array: index 1 is call, 2 is push and 3 is motion.
     */
    public AlarmSetting toAlarmSetting(Device device) {
        AlarmSetting alarmSetting = new AlarmSetting();
        long alarmValue = device.getAlarmState();
        byte[] alarmBytes = DataUtil.getInstanse().long2bytes(alarmValue);
        byte[] alarms = DataUtil.getBooleanArray(alarmBytes[0]);
        alarmSetting.setCallEnabled(alarms[1] == 1);
        alarmSetting.setPushEnabled(alarms[2] == 1);
        alarmSetting.setMotionEnabled(alarms[3] == 1);
        alarmSetting.setCid(device.getCid());
        return alarmSetting;
    }

    /**
     * Rebuilds the state from the three flags alone: the other bit slots and the other seven bytes
     * are zero, so any other bits stored in the alarm state are replaced. The result is saved at
     * once through device.update.
     */
    public void updateAlarmSetting(Device device, AlarmSetting alarm) {
        byte[] values = new byte[8];
        values[1] = (byte) (alarm.isCallEnabled() ? 1 : 0);
        values[2] = (byte) (alarm.isPushEnabled() ? 1 : 0);
        values[3] = (byte) (alarm.isMotionEnabled() ? 1 : 0);
        byte value = DataUtil.setBooleanArray(values);
        byte[] alarmBytes = new byte[8];
        alarmBytes[0] = value;
        device.setAlarmState(DataUtil.getInstanse().byte2long(alarmBytes));
        device.update();
    }

    /**
     * 解析设备信息，以空格分隔，至少需要4项
     *
     * @param deviceCodeStr 扫描的设备信息
     */
    public DeviceCodeInfo parseDeviceInfo(String deviceCodeStr) {
        // Splits on single spaces, and only the first four fields are used; extra fields are
        // ignored. Empty text or fewer than four fields gives null, which handleScanResult treats
        // as "not a device code".
        if (TextUtils.isEmpty(deviceCodeStr)) return null;
        String[] codeArr = deviceCodeStr.split(" ");
        if (codeArr.length < 4) return null;

        return new DeviceCodeInfo(codeArr[0], codeArr[1], codeArr[2], codeArr[3]);
    }

    // 是否为数字通道
    public static boolean isDigitalChannel(int channel, Device device) {
        // Digital channels are numbered right after the analog ones. With 4 analog and 4 digital
        // channels, 1–4 are analog, 5–8 are digital, and 0 or 9 give false.
        boolean isDigitalChannel = channel > 0 && channel <= device.getChannelCount() + device.getMaxChannelCount();
        if (isDigitalChannel) {
            isDigitalChannel = channel > device.getChannelCount();
            if (isDigitalChannel) {
                isDigitalChannel = channel <= device.getChannelCount() + device.getMaxChannelCount();
            }
        }
        return isDigitalChannel;
    }

    /**
     * Channels are 1-based, with analog channels first and digital ones after them. Cycling
     * alternates analog and digital channels at the same index. With 4 analog and 4 digital
     * channels the order is 1→5→2→6→3→7→4→8→1. With no digital channels it is plain 1→2→…→N→1. An
     * offline result recurses to the channel after it, stopping at the device's current channel.
     */
    public static int nextChannel(Device device, int channelID) {
        int nextChannel;
        if (isDigitalChannel(channelID, device)) {
            // A digital channel moves to the analog partner after it. With 4+4, channel 6 gives
            // 6-4+1=3. For channel 8, 5 exceeds 4, so 9 is tried, which exceeds 8 and wraps to 1.
            nextChannel = channelID - device.getChannelCount() + 1;
            if (nextChannel > device.getChannelCount()) {
                nextChannel = channelID + 1;
                if (nextChannel > device.getChannelCount() + device.getMaxChannelCount()) {
                    nextChannel = 1;
                }
            }
        } else {
            // An analog channel moves to its digital partner, so 2 gives 6. With no digital
            // channels and N=4, channel 2 gives 6, which is over 4, so the result is 3; channel 4
            // wraps to 1.
            nextChannel = device.getChannelCount() + channelID;
            if (nextChannel > device.getChannelCount() + device.getMaxChannelCount()) {
                nextChannel = channelID + 1;
                if (nextChannel > device.getChannelCount()) {
                    nextChannel = 1;
                }
            }
        }

        // 跳过不在线的通道, up to the current channel when every channel is offline
        if (!device.getDeviceChannelsInfo().isChannelEnabled(nextChannel) && nextChannel != device.getCurrentChannel()) {
            Logger.info("channel " + nextChannel + " is offline, switch next channel");
            return nextChannel(device, nextChannel);
        } else {
            return nextChannel;
        }
    }

    /**
     * Calls exactly one listener method. Empty text cancels. Text with at least four
     * space-separated fields adds a device, a share URL adds a share, and anything else cancels.
     */
    public static void handleScanResult(String result, AddDeviceListener listener) {
        if (TextUtils.isEmpty(result)) {
            listener.onCancel();
            return;
        }

        DeviceManager manager = getInstance();
        DeviceCodeInfo codeInfo = manager.parseDeviceInfo(result);
        if (codeInfo != null) {
            DeviceAddInfo addInfo = new DeviceAddInfo();
            addInfo.setType(codeInfo.getType());
            addInfo.setUid(codeInfo.getUid());
            addInfo.setPassword(codeInfo.getUid());
            addInfo.setModel(codeInfo.getModel());
            addInfo.setName(codeInfo.getName());

            listener.onAddDevice(addInfo);
        } else {
            DeviceShareInfo shareInfo = parseShareInfo(result);
            if (shareInfo != null) {
                listener.onAddShare(shareInfo);
            } else {
                listener.onCancel();
            }
        }
    }

    /**
     * The URL must contain both "DeviceId" and "OemId". Keys are matched with contains, so one
     * item can set several fields, and each value is the text after the first "=". Example:
     * "…?InviteCode=abc&DeviceId=U1&OemId=G0078&From=U2" gives share code abc, uid U1 and from U2.
     */
    public static DeviceShareInfo parseShareInfo(String url) {
        Logger.info("getShareInfo: " + url);
        if (url == null || !url.contains("DeviceId") || !url.contains("OemId")) return null;

        // Without a "?", indexOf returns -1, start becomes 0, and the whole string is parsed as
        // parameters.
        int start = url.indexOf("?") + 1;
        String params = url.substring(start);
        String[] kvs = params.split("&");
        // At least two "&"-separated items are needed.
        if (kvs.length < 2) return null;

        DeviceShareInfo share = new DeviceShareInfo();
        try {
            String sep = "=";
            for (String item : kvs) {
                if (item.contains("InviteCode")) {
                    share.setShareCode(item.substring(item.indexOf(sep) + 1));
                }

                if (item.contains("OwnerId")) {
                    share.setOwnerId(item.substring(item.indexOf(sep) + 1));
                }

                if (item.contains("OemId")) {
                    share.setOemId(item.substring(item.indexOf(sep) + 1));
                }

                if (item.contains("AppVersion")) {
                    share.setAppVersion(item.substring(item.indexOf(sep) + 1));
                }

                if (item.contains("DeviceId")) {
                    share.setUid(item.substring(item.indexOf(sep) + 1));
                }

                if (item.contains("From")) {
                    share.setFrom(item.substring(item.indexOf(sep) + 1));
                }
            }
        } catch (Exception e) {
            Logger.printException(e);
            return null;
        }
        // Any OEM id other than this fixed value, including one that never got parsed, rejects the
        // URL.
        if (!"G0078".equals(share.getOemId())) {
            Logger.info("oem id error");
            return null;
        }

        return share;
    }

    /**
     * Appends each non-empty field with a trailing "&", then From, then AppId. Example: code abc,
     * uid U1, from U2 gives page?InviteCode=abc&DeviceId=U1&From=U2&AppId=2078. parseShareInfo
     * accepts the URL back only if both OemId and DeviceId were non-empty and the OEM id matches
     * its fixed value.
     */
    public String buildShareUrl(DeviceShareInfo share, String fromUid) {
        Logger.info("generateShareUrl: " + share.toString());
        StringBuilder builder = new StringBuilder();
        builder.append(share.getInvitePage());
        builder.append("?");

        if (!TextUtils.isEmpty(share.getShareCode())) {
            builder.append("InviteCode=").append(share.getShareCode()).append("&");
        }

        if (!TextUtils.isEmpty(share.getOwnerId())) {
            builder.append("OwnerId=").append(share.getOwnerId()).append("&");
        }

        if (!TextUtils.isEmpty(share.getOemId())) {
            builder.append("OemId=").append(share.getOemId()).append("&");
        }

        if (!TextUtils.isEmpty(share.getUid())) {
            builder.append("DeviceId=").append(share.getUid()).append("&");
        }

        if (!TextUtils.isEmpty(fromUid)) {
            builder.append("From=").append(fromUid);
        }

        builder.append("&AppId=").append(2078);

        Logger.info("url = " + builder.toString());
        return builder.toString();
    }

    /**
     * handleScanResult calls exactly one of these methods for each scan.
     */
    public interface AddDeviceListener {
        void onCancel();
        void onAddDevice(DeviceAddInfo addInfo);
        void onAddShare(DeviceShareInfo shareInfo);
    }

    /**
     * Called when the device already has a password or after a bind from the password dialog
     * succeeds.
     */
    public interface DeviceBindListener {
        void onDeviceBind();
    }

    /**
     * 检查绑定设备，未绑定时输入密码进行绑定
     *
     * @param mvpView  MvpView基类
     * @param device   被绑定的设备
     * @param listener 设备绑定监听器
     */
    public void promptBindPassword(final MvpView mvpView, final Device device, final DeviceBindListener listener) {
        // A device with a password counts as bound, and the callback fires at once. A shared
        // device without one returns with no callback and no dialog. Otherwise a masked input of
        // at most 16 characters opens, and confirming it runs doBindWithPassword.
        if (device.hasPassword()) {
            listener.onDeviceBind();
            return;
        }

        if (device.isFromSharedDevice()) {
            Logger.info("is share device");
            return;
        }

        final CommonDialog dialog = new CommonDialog(mvpView.getBaseView().getActivity());
        dialog.setShowInput(true);
        dialog.setTitle(R.string.key_device_manager_input_pwd);
        dialog.setMaxLength(16);
        dialog.setPasswordInput(true);
        dialog.setHint(R.string.key_password_length_hint);
        dialog.setPositiveButton(R.string.key_confirm, () -> doBindWithPassword(dialog, device, mvpView, listener));
        dialog.show();
    }

    /**
     * Empty input is ignored and the dialog stays open. The bind runs without retry, so a wrong
     * password is reported at once, and the result is observed on the main thread. Success closes
     * the dialog. On failure the dialog stays open for another try: code 100152003 shows the
     * incorrect-password toast, and other codes are shown as numbers. If the view is inactive,
     * nothing is shown.
     */
    private void doBindWithPassword(final CommonDialog dialog, final Device device, final MvpView mvpView, final DeviceBindListener listener) {
        String pwd = dialog.getInputText();
        if (TextUtils.isEmpty(pwd)) return;

        DeviceAddInfo deviceAddInfo = new DeviceAddInfo(device.getCid(), pwd, device.getDeviceName());
        if (!mvpView.isActive()) return;
        mvpView.getBaseView().showLoading();
        bindDeviceWithRetry(deviceAddInfo, false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<Boolean>(mvpView.getContext(), mvpView, true) {
                @Override
                public void onSuccess(Boolean b) {
                    if (!mvpView.isActive()) return;
                    dialog.dismiss();
                    mvpView.getBaseView().hideLoading();
                    listener.onDeviceBind();
                }

                @Override
                public void onFailure(EmitterUtils.ExtError error) {
                    if (!mvpView.isActive()) return;
                    mvpView.getBaseView().hideLoading();
                    if (error.getResult() == 100152003) {
                        mvpView.getBaseView().showToast(R.string.key_password_incorrect);
                    } else {
                        mvpView.getBaseView().showMessage(App.getInstance().getString(R.string.key_config_fail) + " : " + error.getResult());
                    }
                }
            });
    }

    /**
     * 检查设备密码的过期情况
     *
     * @param device   受检测密码的设备
     * @param listener 检测结果监听器
     *                 响应参数：
     *                 -1 获取动态密码失败
     *                 0 密码正常或已重新获取
     */
    public void checkPasswordExpired(final Device device, final SimpleLoadListener listener) {
        // Remaining time is the expiry minus now. Example: an expiry 10 s ago gives about -10000,
        // so a new dynamic password is fetched with a 20-second limit. Exactly 0 ms left still
        // counts as valid and reports 0 synchronously.
        long expiredTime = DateUtils.toMillis(device.getPasswordExpired());
        long leftMillis = expiredTime - System.currentTimeMillis();
        Logger.info("expired time: " + leftMillis);
        if (leftMillis < 0) {
            Logger.error("password is expired");
            Observable.create(emitter -> fetchDynamicPassword(device, emitter))
                    .timeout(20, TimeUnit.SECONDS)
                    .subscribe(new SimpleObserver() {
                        @Override
                        public void onNext(Object object) {
                            // The fetch emits 0 on success and -1 on failure as values; a timeout
                            // or other error reaches onError below, which also reports -1.
                            handleResult((Integer) object);
                        }

                        public void handleResult(Integer result) {
                            listener.onResult(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            listener.onResult(-1);
                        }
                    });
        } else {
            listener.onResult(0);
        }
    }

    /**
     * Updates the credentials only on this in-memory Device and does not persist them. The expiry
     * is stored as a string built by concatenation. A failure emits -1 as a normal value rather
     * than an error.
     */
    private void fetchDynamicPassword(final Device device, ObservableEmitter emitter) throws Exception {
        QvUserAuthCore.getInstance().getDevDynamicPwd(device.toQvDevice(), new QvUserAuthCore.DevDynamicPwdGetCallBack() {
            @Override
            public void onResult(QvDevice dev) {
                device.setPassword(dev.getPassword());
                device.setPasswordExpired("" + dev.getPwdExpiredTime());
                device.setDataEncodeKey(dev.getDataEncodeKey());
                device.setTransparentBasedata(dev.getTransparentBasedata());

                emitter.onNext(0);
                emitter.onComplete();
            }

            @Override
            public void onFail(int errorCode) {
                emitter.onNext(-1);
                emitter.onComplete();
            }
        });
    }

    /**
     * A shared device uses the core's share-unbind Observable directly, with no io scheduler or
     * timeout added. An owned device wraps the callback on the io scheduler with a 35-second
     * timeout.
     */
    public Observable<Integer> unbindDevice(Device device) {
        Logger.info("unbindDevice: " + device.getCid());

        if (device.isFromSharedDevice()) {
            return QvUserAuthCore.getInstance().noLoginShareUnbind(device.getCid());
        } else {
            return Observable.<Integer>create(emitter -> emitUnbindDevice(device, emitter))
                    .subscribeOn(Schedulers.io())
                    .timeout(35, TimeUnit.SECONDS);
        }
    }

    private void emitUnbindDevice(Device device, ObservableEmitter emitter) throws Exception {
        QvUserAuthCore.getInstance().unbindDevice(device.toQvDevice(), new QvUserAuthCore.DevUnbindCallBack() {
            @Override
            public void onUnbindDevice(int result) {
                // The server's result code is emitted as a value; only onFail turns into an error.
                emitter.onNext(result);
                emitter.onComplete();
            }

            @Override
            public void onFail(int errorCode) {
                EmitterUtils.onError(emitter, errorCode);
            }
        });
    }

    /**
     * Strips the text after the last ".", keeps the last path segment and splits it on "_". An
     * element containing "OSD" is hex-decoded after that marker, and a 13-character element is
     * parsed as a long timestamp. Example: "1433638860000_OSD0A0B.jpg" gives time 1433638860000
     * and bytes 0x0A 0x0B. Parse errors in an element are skipped.
     */
    public static DeviceOsdInfo parseMediaFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) return null;

        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }

        String[] pathElements = fileName.split(File.separator);
        String[] elements;

        if (pathElements.length > 1) {
            elements = pathElements[pathElements.length - 1].split("_");
        } else {
            elements = fileName.split("_");
        }

        byte[] osd = null;
        long time = 0;
        for (String element : elements) {
            try {
                if (element.contains("OSD")) {
                    osd = HexUtils.hexToBytes(element.substring(element.indexOf("OSD") + 3));
                }
                if (element.length() == 13) {
                    time = Long.parseLong(element);
                }
            } catch (Exception ignored) {
            }
        }
        // Without OSD data the name is rejected; with OSD data but no 13-character element, the
        // timestamp stays 0.
        if (osd == null) return null;

        DeviceOsdInfo osdInfo = new DeviceOsdInfo(osd);
        osdInfo.setTimestamp(time);
        return osdInfo;
    }

    /**
     * Parses the second "_" field. DateFormat.parse(String) ignores the trailing ".mp4", and the
     * time is read in the default time zone. A name with no "_" or a parse failure returns the
     * current time instead.
     */
    public static long parseFileTime(String fileName) {
        // fileName = (deviceUid_)2015-06-07-01-01-00.mp4
        String[] elements = fileName.split("_");

        Date date = null;
        if (elements.length >= 2) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH);
            try {
                date = format.parse(elements[1]);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }

        return (date != null) ? date.getTime() : System.currentTimeMillis();
    }

    /**
     * Produces the names parseMediaFileName reads back: the millisecond time, then "_OSD" with the
     * hex data when OSD info exists, then the extension.
     */
    public static String buildPhotoFileName(long time, DeviceOsdInfo osdInfo) {
        String fileName;
        if (osdInfo != null) {
            fileName = time + "_OSD" + HexUtils.bytesToHex(osdInfo.getData()) + ".jpg";
        } else {
            fileName = time + ".jpg";
        }
        Logger.info("file name: " + fileName);
        return fileName;
    }

    /**
     * Same layout as buildPhotoFileName, with the ".mp4" extension.
     */
    public static String buildVideoFileName(long time, DeviceOsdInfo osdInfo) {
        String fileName;
        if (osdInfo != null) {
            fileName = time + "_OSD" + HexUtils.bytesToHex(osdInfo.getData()) + ".mp4";
        } else {
            fileName = time + ".mp4";
        }
        Logger.info("file name: " + fileName);
        return fileName;
    }

    /**
     * 查询设备状态
     * @param deviceUID 设备的UMID
     */
    public void queryDevice(String deviceUID) {
        // Returns nothing; getDeviceStatus and refreshOnlineStatus read the status cache that such
        // queries fill.
        QvCore.getInstance().addQuery(deviceUID);
    }

    /**
     * 添加在线状态回调监听
     * @param onlineStatusListener 在线状态监听
     */
    public void addOnlineListener(final OnlineStatusManager.OnlineStatusListener onlineStatusListener) {
        QvCore.getInstance().addOnlineListener(onlineStatusListener);
    }

    /**
     * 删除在线状态回调监听
     * @param onlineStatusListener 在线状态监听
     */
    public void removeOnlineListener(final OnlineStatusManager.OnlineStatusListener onlineStatusListener) {
        QvCore.getInstance().removeOnlineListener(onlineStatusListener);
    }

    public String buildIndoorPreviewUrl(Device device) {
        if (device == null) {
            return "";
        }
        String url = "quii://" + device.getUsername() + ":" + device.getPassword() + "@127.0.0.1:" + device.getPort() + "/mode="
                +"real" + "&idc=" + device.getCurrentChannel() + "&ids=" + device.getPreviewStream() + (device.isConnectInner() ? "&inner=1" : "");
        // credentials are left out of the log
        Logger.info("indoor call preview url:" + url.substring(url.indexOf("@")));
        return url;
    }

    public String buildIndoorTalkUrl(Device device) {
        if (device == null) return "";
        // Uses the same credentials and local port as the preview URL, but the path is /talk/ and
        // carries no stream parameter.
        String url = "quii://" + device.getUsername() + ":" + device.getPassword() + "@127.0.0.1:" + device.getPort() +
                "/talk/idc=" + device.getCurrentChannel() + (device.isConnectInner() ? "&inner=1" : "");
        // credentials are left out of the log
        Logger.info("indoor call talk url:" + url.substring(url.indexOf("@")));
        return url;
    }

    /**
     * Only statuses 3 and 4 count as busy.
     */
    public boolean isBusyStatus(int status) {
        return status == 3 || status == 4;
    }

}
