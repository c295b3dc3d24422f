/*
 * Runs the Wi-Fi setup of a new device as a chain of steps under a countdown. The chain verifies
 * the phone's connection, sends the config through the model, reconnects to the device and then
 * polls its online state until binding can start. The first run, while isFirstConfig is true, does
 * the whole chain. A later run through onStateRetry only restarts the countdown and the polling.
 * Polling on an io thread writes deviceState and isFirstQuery, which countdown ticks read;
 * failures end in onConfigFail, which clears both disposable sets, and success goes to
 * onDeviceOnline.
 */
package com.taltalia.ubell.device.add.presenter;

import com.qing.mvpart.mvp.MvpView;
import com.taltalia.common.util.AppManager;
import com.taltalia.core.util.CountDownHelper;
import com.taltalia.common.util.DelayedRunner;
import com.taltalia.common.util.Logger;
import com.taltalia.core.util.NetworkUtils;
import com.taltalia.core.util.Preconditions;
import com.taltalia.core.util.WifiUtils;
import com.taltalia.qvweb.userauth.DownChannelManager;
import com.taltalia.ubell.device.add.contract.WifiSetContract;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.add.view.DADeviceBindActivity;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DeviceAddConfigPresenterImpl extends MvpView<WifiSetContract.DeviceAddConfigModel, WifiSetContract.DeviceAddConfigView> implements WifiSetContract.DeviceAddConfigPresenter {
	/**
	 * Set through setDeviceAddInfo; startConfig reads it on its first line, so it must be set
	 * before startConfig runs.
	 */
	private DeviceAddInfo deviceAddInfo;
	private CountDownHelper countDownTimer;
	/**
	 * Last state given to updateState: 1, 2 and 3 mark the steps of the first run, -1 marks a
	 * failure and -2 an expired countdown; only -1 and -2 let onStateRetry start again.
	 */
	private int connectState = 0;
	/**
	 * Cleared in connectDevice once the config has been sent, so any later startConfig skips
	 * straight to polling.
	 */
	private boolean isFirstConfig = true;
	/**
	 * Stays true until a poll sees state 0 or 2; volatile because the io polling thread writes it
	 * while countdown ticks read it.
	 */
	private volatile boolean isFirstQuery = true;
	/**
	 * Latest polled state, -1 until the first poll returns.
	 */
	private volatile int deviceState = -1;
	/**
	 * Holds only the first-run pipeline; it is cleared before each new pipeline is built, so at
	 * most one runs at a time.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();

	public DeviceAddConfigPresenterImpl(WifiSetContract.DeviceAddConfigModel model, WifiSetContract.DeviceAddConfigView view) {
		super(model, view);
	}

	@Override
	public void setDeviceAddInfo(DeviceAddInfo deviceAddInfo) {
		this.deviceAddInfo = deviceAddInfo;
	}

	@Override
	public void startConfig() {
		DeviceManager.getInstance().queryDevice(deviceAddInfo.getDeviceId());   //主动查询一次设备
		Logger.debug("configStart");
		if (isFirstConfig) {
			updateState(true, 1);
			String currentSsid = WifiUtils.getSsid();
			// The phone must still be on the SSID chosen for the device; on a mismatch,
			// onConnectFail runs before any countdown or network work.
			if (!deviceAddInfo.getSsid().equals(currentSsid)) {
				onConnectFail();
				return;
			}
			toggleCountDown(true);
			showState(2);

			// Error code 0 continues the chain; -4 shows the auth-failed view, and any other
			// nonzero code goes through onConnectFail. onConfigFail runs first in both failure
			// cases, so the countdown and disposables are already cleared by then.
			AppManager.getInstance().verifyConnection(getView().getUid(), new AppManager.ConnectResultCallback() {
				@Override
				public void onResult(int errorCode) {
					if (errorCode != 0) {
						onConfigFail();
						if (isViewAttached()) {
							AppManager.getInstance().disconnect(getView().getUid());
							if (errorCode == -4) {
								getView().showAuthFailed();
							} else {
								onConnectFail();
							}
						}
					} else {
						disposables.clear();
						// Chain: config result, then a 1 s delay, connectDevice on the main
						// thread, back to io, a 5 s delay, then polling. The first polled value
						// means the device is up. An error whose message is "401" is a plain
						// config failure; any other error may spend a retry through onConnectFail.
						getModel().configDevice(deviceAddInfo)
								.delay(1, TimeUnit.SECONDS)
								.observeOn(AndroidSchedulers.mainThread())
								.flatMap(this::createConnectObservable)
								.observeOn(Schedulers.io())
								.delay(5, TimeUnit.SECONDS)
								.flatMap(this::pollAfterConnect)
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new BaseObserver<Integer>(disposables, DeviceAddConfigPresenterImpl.this) {

									@Override
									public void onNext(Integer result) {
										super.onNext(result);
										onDeviceOnline();
									}

									@Override
									public void onError(Throwable e) {
										super.onError(e);
										if (String.valueOf(401).equals(e.getMessage())) {
											onConfigFail();
										} else {
											onConnectFail();
										}
									}
								});
					}
				}

				private ObservableSource<Integer> createConnectObservable(Integer configResult) throws Exception {
					return Observable.create(this::connectDevice);
				}

				// Emits one 0 once the connection attempt settles, whatever the outcome: locally
				// both onConnect and onDisconnect emit, and in remote mode it emits at once. With
				// the view detached it returns without emitting. The isDisposed checks keep late
				// callbacks from emitting into a cleared chain.
				private void connectDevice(ObservableEmitter<Integer> emitter) throws Exception {
					if (!isViewAttached()) {
						Preconditions.checkNotNull(emitter, "activity is null");
						return;
					}
					//优先断开连接
					AppManager.getInstance().disconnect(getView().getUid());
					// Set only after the config was sent, so a retry of this setup does not send
					// it again.
					isFirstConfig = false;
					showState(3);
					if (!NetworkUtils.isRemote()) {
						//连接设备
						AppManager.getInstance().connectWithAuth(getView().getUid(), deviceAddInfo.getUsername(), deviceAddInfo.getPassword(), true, new AppManager.ConnectListener() {
							@Override
							public void onConnect() {
								Logger.debug("onConnect");
								if (!emitter.isDisposed()) {
									emitter.onNext(0);
									emitter.onComplete();
								}
							}

							@Override
							public void onDisconnect(int errCode) {
								Logger.debug("onDisConnect: " + errCode);
								if (!emitter.isDisposed()) {
									emitter.onNext(0);
									emitter.onComplete();
								}
							}
						});
					} else {
						emitter.onNext(0);
						emitter.onComplete();
					}
				}

				// The connect result is ignored; only the fact that connecting settled matters
				// here.
				private ObservableSource<Integer> pollAfterConnect(Integer connectResult) throws Exception {
					return queryOnlineState(deviceAddInfo.getDeviceId());
				}
			});
		} else {
			// Retry run: shows state 3 with the retry button, restarts the countdown and polls
			// directly. Unlike the first run, any error is treated as a config failure. It
			// subscribes on baseDisposables, which stopConfig also clears.
			updateState(true, 3);
			toggleCountDown(true);
			queryOnlineState(deviceAddInfo.getDeviceId())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<Integer>(baseDisposables, DeviceAddConfigPresenterImpl.this) {

						@Override
						public void onNext(Integer result) {
							super.onNext(result);
							onDeviceOnline();
						}

						@Override
						public void onError(Throwable e) {
							super.onError(e);
							onConfigFail();
						}
					});
		}
	}

	@Override
	public void stopConfig() {
		Logger.debug("configStop");
		// The uid comes from the view, so disconnecting is only possible while it is attached.
		// Clearing both sets cancels the first-run chain, the retry polling and any pending bind.
		if (isViewAttached()) {
			AppManager.getInstance().disconnect(getView().getUid());
		}
		baseDisposables.clear();
		disposables.clear();
	}

	@Override
	public void onStateRetry() {
		// Only after a failure (-1) or an expired countdown (-2) does retry do anything; during a
		// running step it is ignored.
		switch (connectState) {
			case -2:
			case -1:
				startConfig();
				break;
			default:
				break;
		}
	}

	/**
	 * 监听设备上下线状态变化
	 */
	private Observable<Integer> queryOnlineState(String deviceId) {
		Logger.debug("queryDeviceOnlineState");
		return Observable.create((ObservableOnSubscribe<Integer>) emitter -> pollDeviceState(deviceId, emitter)).subscribeOn(Schedulers.io());
	}

	/**
	 * Queries every 2000 ms until the emitter is disposed, the model is gone or the sleep is
	 * interrupted. Emitting needs two sightings: a state of 0 or 2 first clears isFirstQuery, then
	 * a busy status emits 0 and completes, which disposes the emitter and ends the loop. Example:
	 * polls returning 0, 0 and then busy emit on the third poll. Polls that are busy from the
	 * start never emit here and are left to the countdown check at 60.
	 */
	private void pollDeviceState(String deviceId, ObservableEmitter<Integer> emitter) throws Exception {
		while (!emitter.isDisposed() && getModel() != null) {
			int deviceOnlineState = getModel().queryState(deviceId);
			Logger.debug("state = " + deviceOnlineState);
			deviceState = deviceOnlineState;
			if (deviceOnlineState == 0 || deviceOnlineState == 2) {
				isFirstQuery = false;
			} else if (DeviceManager.getInstance().isBusyStatus(deviceOnlineState)) {
				if (!isFirstQuery) {
					emitter.onNext(0);
					emitter.onComplete();
				}
			}

			try {
				Thread.sleep(2000);
			} catch (Exception e) {
				// An interrupted sleep ends polling at once.
				break;
			}
		}
	}

	/**
	 * true reuses one CountDownHelper, replaces its listener and starts it from 150; false only
	 * stops it.
	 */
	private void toggleCountDown(boolean enable) {
		Logger.debug("countDownSwitch: " + enable);
		if (enable) {
			if (countDownTimer == null) countDownTimer = new CountDownHelper();
			int duration = 150;
			getView().setCountDown(duration);
			countDownTimer.setDuration(duration);
			countDownTimer.setListener(new CountDownHelper.OnTickListener() {
				@Override
				public void onTick(int countDown) {
					// At 0, onConfigFail sets state -1 before the attached check; if the view is
					// still attached, the same tick then sets -2 below, so -2 is what remains.
					if (countDown == 0) onConfigFail();

					if (!isViewAttached()) {
						toggleCountDown(false);
						return;
					}
					// Fallback for a device that was busy from its first poll: with 60 left, if no
					// 0 or 2 state was ever seen but the last poll was busy, the device is handled
					// as online.
					if (countDown == 60 && isFirstQuery && DeviceManager.getInstance().isBusyStatus(deviceState)) {
						onDeviceOnline();
					}
					// From 109 down, each tick shows the offline hint while the down channel is
					// disconnected and hides it once the channel connects.
					if (countDown < 110) {
						getView().setOfflineHint(!DownChannelManager.getInstance().isConnected());
					}
					if (countDown > 0) {
						getView().setCountDown(countDown);
					} else {
						connectState = -2;
						getView().updateState(false, connectState);
					}
				}

				@Override
				public void onFinish() {
				}
			});
			countDownTimer.start();
		} else {
			if (countDownTimer != null) countDownTimer.stop();
		}
	}

	/**
	 * With the view attached, spends one retry if any remain and asks the view to start over, then
	 * fails this run in every case. Example: a retryCount of 2 becomes 1 and retryConfig is
	 * called; at 0, only onConfigFail runs.
	 */
	private void onConnectFail() {
		Logger.debug("setConnectFail");
		if (!isViewAttached()) return;
		if (deviceAddInfo.getRetryCount() > 0) {
			Logger.debug("retry: " + deviceAddInfo.getRetryCount());
			deviceAddInfo.setRetryCount(deviceAddInfo.getRetryCount() - 1);
			getView().retryConfig();
		}
		onConfigFail();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the first-config pipeline lives here. Retry polling and binding use
		// baseDisposables. stopConfig clears both.
		disposables.clear();
	}

	private void onConfigFail() {
		Logger.debug("setConfigFail current status: " + connectState);
		// The countdown is stopped first so a tick cannot overwrite the -1 state shown next.
		toggleCountDown(false);
		showState(-1);
		stopConfig();
	}

	private void showState(int state) {
		updateState(false, state);
	}

	private void updateState(boolean needRetryBtn, int state) {
		// Stored even when the view is detached, so onStateRetry acts on the latest state.
		connectState = state;
		if (isViewAttached()) getView().updateState(needRetryBtn, state);
	}

	/**
	 * If the device is already in the local device list, its port is cleaned; after
	 * DelayedRunner's wait of 3, its name goes into deviceAddInfo and bindDevice runs. Success and
	 * error both stop config and open the main tab. A device not in the list leads to
	 * DADeviceBindActivity instead.
	 */
	private void onDeviceOnline() {
		Logger.debug("dealWithDeviceOnline");
		if (!isViewAttached()) return;
		Device device = com.taltalia.ubell.publico.config.DeviceManager.findDevice(deviceAddInfo.getDeviceId());
		if (device != null) {
			DeviceManager.cleanPortOnly(device);
			DelayedRunner.runAfter(3, new DelayedRunner.OnWaitListener() {
				@Override
				public void onWait() {
					// Checked again because the view may detach during the wait.
					if (!isViewAttached()) return;
					deviceAddInfo.setDeviceName(device.getDeviceName());
					DeviceManager.getInstance().bindDevice(deviceAddInfo)
							.observeOn(AndroidSchedulers.mainThread()).
							subscribe(new BaseObserver<Boolean>(baseDisposables, DeviceAddConfigPresenterImpl.this) {

								@Override
								public void onNext(Boolean bindResult) {
									if (isViewAttached()) {
										stopConfig();
										getView().openActivity(MainTabActivity.class);
									}
								}

								@Override
								public void onError(Throwable e) {
									super.onError(e);
									if (isViewAttached()) {
										stopConfig();
										getView().openActivity(MainTabActivity.class);
									}
								}
							});
				}
			});
		} else {
			stopConfig();
			getView().openActivity(DADeviceBindActivity.class);
		}
	}
}
