/*
 * Sets up the device SDK once per process, then keeps device connections and login state in step
 * with it. init sets storage paths, keys and server settings, registers the online-status listener
 * and starts the core. It then starts login and a background pass that loads saved devices into
 * DeviceManager and queues their cids for status queries. Each status callback updates the
 * matching Device and, for a busy status on a device with a password, opens a port for it on the
 * thread pool. Login results go to the config flag at once and reach EventBus later through
 * DelayedRunner.
 */
package com.taltalia.ubell.publico.connect;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.taltalia.core.QvAlarmCore;
import com.taltalia.core.QvCore;
import com.taltalia.core.QvUserAuthCore;
import com.taltalia.common.util.CryptoKeys;
import com.taltalia.common.util.DelayedRunner;
import com.taltalia.common.util.FileUtils;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.SdkSettings;
import com.taltalia.common.util.StorageUtils;
import com.taltalia.p2pv1.QvP2PClientV1;
import com.taltalia.p2pv1.R;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDeviceOnlineStatus;
import com.taltalia.publico.utils.DataUtils;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvweb.publico.entity.QvRespHeader;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.ubell.publico.App;
import com.taltalia.ubell.publico.base.SimpleObserver;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceListCounter;
import com.taltalia.ubell.publico.entity.LoginUser;
import com.taltalia.ubell.publico.entity.eventBus.MessageLoginState;
import com.taltalia.ubell.publico.util.AppConfig;
import com.taltalia.ubell.publico.util.PushUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class P2pManager {
	/**
	 * Set before any setup work, so a second init call returns at once, even while the first is
	 * still running or after it threw part way.
	 */
	private boolean initialized = false;
	/**
	 * Cached pool used by addConnect, so each port setup runs off the caller's thread and several
	 * can run at the same time.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	private P2pManager() { }

	public static P2pManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void init() {
		if (initialized) {
			return;
		}

		initialized = true;
		Logger.info("init sdk");

		Context context = App.getContext();
		// Built before any SDK call, so the stored account, or one taken over from AppConfig, is
		// ready for setRetryUser and authLogin below.
		DeviceListCounter counter = buildCounter();

		SdkSettings.setAppName(context.getString(R.string.app_name));
		String thumbnailPath = context.getCacheDir() + File.separator + "thumbnail" + File.separator;
		String videoPath;
		String imgPath;
		// Media folders depend on the API level. Below 29 they are a folder named after the app
		// under the external root; on 29 they are the app's external pictures and movies folders;
		// from 30 on they are folders under the app's internal files dir.
		if (Build.VERSION.SDK_INT < 29) {
			imgPath = StorageUtils.getExternalRoot() + context.getString(R.string.app_name) + File.separator + "image" + File.separator;
			videoPath = StorageUtils.getExternalRoot() + context.getString(R.string.app_name) + File.separator + "video" + File.separator;
		} else if (Build.VERSION.SDK_INT < 30) {
			imgPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;
			videoPath = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + File.separator;
		} else {
			imgPath = context.getFilesDir() + File.separator + "image" + File.separator;
			videoPath = context.getFilesDir() + File.separator + "video" + File.separator;
		}
		// The record folder is under the cache dir on every API level and is created here before
		// the core starts.
		com.taltalia.ubell.publico.config.AppConfig.recordPath = context.getCacheDir().getAbsolutePath() + File.separatorChar + "record" + File.separator;
		FileUtils.createDir(com.taltalia.ubell.publico.config.AppConfig.recordPath);

		QvCore.getInstance().setAesKey(CryptoKeys.getAesKey());
		QvCore.getInstance().setAudioParam(true, true, false);

		String cid = AppConfig.getInstance().getApt();
		int apm = AppConfig.getInstance().getApm();
		Logger.info("CID = " + cid);

		String apiUrl = AppConfig.getInstance().getApi();
		int apiPort;
		// A port value that is not a number, for example "abc", throws and falls back to 443.
		try {
			apiPort = Integer.parseInt(AppConfig.getInstance().getApp());
		} catch (Exception e) {
			apiPort = 443;
			Logger.error(e.toString());
		}

		// With no API host configured, a built-in host is used and the port is forced to 443,
		// whatever was parsed above.
		if (TextUtils.isEmpty(apiUrl)) {
			apiUrl = "cloud-api.example";
			apiPort = 443;
		}

		int timeout = AppConfig.getInstance().getAdptt();
		Logger.info("p2p test timeout = " + timeout);
		QvCore.getInstance().setP2pTestTimeout(timeout);

		QvCore.getInstance().initParams(context, apiUrl, apiPort, "YOUR_APP_ID", 2078,
				imgPath, videoPath, thumbnailPath);
		QvAlarmCore.getInstance().initParams(cid, 3, DataUtils.getUniqueId(context), PushUtils.getPushToken());
		SDKVariates.setP2PManager(QvP2PClientV1.getInstance());
		registerOnlineListener();
		QvAlarmCore.getInstance().setUserFcmPush(apm == 1);
		QvCore.getInstance().setLocalMode(true);
		QvUserAuthCore.getInstance().setRetryUser(counter != null ? counter.getUser() : null);
		QvCore.getInstance().start();
        if (AppConfig.getInstance().isAdff()){
            QvJniApi.SetUdpTransConn(true);
        }

		// Login starts only after start(); with stored credentials it waits for the core's init
		// callback.
		authLogin(counter);
		preConnect();
	}

	private void authLogin(DeviceListCounter counter) {
		Logger.info("authLogin user: " + (counter != null ? " exit" : "null"));
		// With no credentials there is nothing to send to the server, so login is reported as
		// successful after a delay.
		if (counter == null) {
			DelayedRunner.post(2, this::notifyLoginSuccess);
		} else {
			QvCore.getInstance().setInitListener(() -> userLogin(counter));
		}
	}

	/**
	 * Goes through sendLoginState, so the event is delayed a second time after the delay in
	 * authLogin.
	 */
	private void notifyLoginSuccess() {
		sendLoginState(true);
	}

	private void userLogin(DeviceListCounter counter) {
		Logger.info("onComplete");
		// The init listener is cleared first, so this login runs once for the callback that
		// triggered it.
		QvCore.getInstance().setInitListener(null);
		QvUserAuthCore.getInstance().userLogin(counter.getUser(),
				new QvUserAuthCore.LoginCallBack() {
					@Override
					public void onSuccess(QvRespHeader respHeader, QvUser qvUser) {
						Logger.info("onSuccess: " + respHeader.getResult());
						// Result 0 is success: the counter is kept in config, and the saved user
						// id is rewritten only when it is empty or differs from the server's. Any
						// other result, or an HTTP failure, reports false.
						if (respHeader.getResult() == 0) {
							com.taltalia.ubell.publico.config.AppConfig.setDeviceListCounter(counter);

							LoginUser loginUser = LoginUser.getInstance();
							if (TextUtils.isEmpty(loginUser.getUserId()) ||
									!loginUser.getUserId().equals(qvUser.getId())) {
								Logger.info("update account id: " + qvUser.getId());
								loginUser.setUserId(qvUser.getId());
								loginUser.save();
							}
							sendLoginState(true);
						} else {
							sendLoginState(false);
						}
					}

					@Override
					public void onFail(int httpStatus) {
						Logger.info("onFail: " + httpStatus);
						sendLoginState(false);
					}
				});
	}

	private void preConnect() {
		Logger.info("preConnect");
		// The database read in prepareDevices runs on an io thread; the result is observed on the
		// main thread and only logged.
		Observable.create(P2pManager::prepareDevices)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver() {
					@Override
					public void onNext(Object o) {
						onSuccess((Integer) o);
					}

					public void onSuccess(Integer o) {
						Logger.info("preConnect success");
					}
				});
	}

	/**
	 * Loads every saved device, hands the list to DeviceManager, then registers the cids in list
	 * order for status queries; an empty database registers an empty list. The emitted 0 only
	 * signals completion.
	 */
	private static void prepareDevices(ObservableEmitter emitter) throws Exception {
		List<Device> deviceList = AppDatabase.getAllDevices();
		com.taltalia.ubell.publico.config.DeviceManager.setDeviceList(deviceList);

		List<String> deviceUids = new ArrayList<>(deviceList.size());
		for (Device device : com.taltalia.ubell.publico.config.DeviceManager.deviceList) {
			Logger.info("addQuery: " + device.getCid());
			deviceUids.add(device.getCid());
		}
		QvCore.getInstance().addQueryList(deviceUids);
		emitter.onNext(0);
		emitter.onComplete();
	}

	private void registerOnlineListener() {
		QvCore.getInstance().addOnlineListener(this::onDeviceOnlineStatus);
	}

	/**
	 * Reports for uids that DeviceManager does not know are ignored. Otherwise the status is
	 * stored on the device, and a connection starts only for a busy status on a device that has a
	 * password.
	 */
	private void onDeviceOnlineStatus(QvDeviceOnlineStatus status) {
		int onlineStatus = status.getStatus();
		Device device = com.taltalia.ubell.publico.config.DeviceManager.findDevice(status.getUid());
		if (device == null) {
			return;
		}

		device.setStatus(onlineStatus);

		if (DeviceManager.getInstance().isBusyStatus(onlineStatus)) {
			if (TextUtils.isEmpty(device.getPassword())) {
				return;
			}
			addConnect(device);
		}
	}

	public void addConnect(Device device) {
		Logger.info("addConnect: " + device.getCid());
		executor.execute(() -> doConnect(device));
	}

	/**
	 * Runs on a pool thread, so addPortForDevice can be running for several devices at once.
	 */
	private static void doConnect(Device device) {
		Logger.info("addConnect start " + device.getCid());
		com.taltalia.ubell.publico.config.DeviceManager.addPortForDevice(device, false);
	}

	private void sendLoginState(boolean state) {
		Logger.info("sendLoginState : " + state);
		// The flag changes at once, but the EventBus message is posted later through
		// DelayedRunner, so isLoggedIn can show the new state before subscribers hear of it.
		com.taltalia.ubell.publico.config.AppConfig.isLoggedIn = state;
		DelayedRunner.post(2, () -> notifyLoginState(state));
	}

	private static void notifyLoginState(boolean state) {
		EventBus.getDefault().post(new MessageLoginState(state));
	}

	public boolean isInitialized() {
		Logger.info("is init : " + initialized);
		return initialized;
	}

	/**
	 * Returns null only when neither LoginUser nor AppConfig holds a usable account. A username
	 * and password from AppConfig are saved into LoginUser, cleared from AppConfig, and the call
	 * repeats once; the repeat takes the else branch because account and password are now set.
	 */
	private DeviceListCounter buildCounter() {
		DeviceListCounter counter = new DeviceListCounter();
		counter.setUserId("");
		counter.setType(0);

		LoginUser loginUser = LoginUser.getInstance();
		Logger.info("user info: " + loginUser.getAccount() + " - "
				+ (TextUtils.isEmpty(loginUser.getPassword()) ? "" : "******") + " - "
				+ loginUser.getUserId());
		// A free account (made when the first device was bound) signs in with its token, an
		// account with a password with that.
		if (TextUtils.isEmpty(loginUser.getAccount()) ||
				(TextUtils.isEmpty(loginUser.getPassword()) && TextUtils.isEmpty(loginUser.getToken()))) {
			String username = AppConfig.getInstance().getUsername();
			String password = AppConfig.getInstance().getPassword();

			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				return null;
			}

			loginUser.setAccount(username);
			loginUser.setPassword(password);
			loginUser.save();

			AppConfig.getInstance().setUsername("");
			AppConfig.getInstance().setPassword("");

			return buildCounter();
		} else {
			counter.setAccount(loginUser.getAccount());
			counter.setPassword(loginUser.getPassword());
			counter.setToken(loginUser.getToken());
			// Type is 0 when a token is present and 1 otherwise; for example an account with a
			// password and no token gives type 1.
			counter.setType(TextUtils.isEmpty(loginUser.getToken()) ? 1 : 0);
			return counter;
		}
	}

	public boolean isP2pConnected() {
		int connected = QvJniApi.getP2pState();
		Logger.info("isP2pConnect: " + connected);
		// Only state 2 counts as connected; any other value from getP2pState gives false.
		return connected == 2;
	}

	public void reconnect() {
		Logger.info("reconnectP2p");
		// All device ports are dropped first, and only then is the native port server reset.
		DeviceManager.cleanAllPorts();
		QvJniApi.ResetNetPortServer();
	}

	private static class SingletonHolder {
		private static final P2pManager INSTANCE = new P2pManager();
	}
}
