/*
 * Startup screen that either forwards an incoming alarm push or waits for permissions and login
 * before leaving for the next screen. preInit reads the "alarm_message_info" extra. Events 19 and
 * 38 are handed to a call or preview screen on a later main-thread pass. Any other case can end
 * early when an existing initialized task already sits below this screen. When nothing was
 * forwarded, onStart asks for permissions, and a grant starts the presenter and a one-off
 * screen-size measurement. Login-state events from EventBus go to the presenter, which calls
 * navigateTo to leave this screen.
 */
package com.taltalia.ubell.main.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.ubell.main.contract.SplashContract;
import com.taltalia.ubell.main.presenter.LoadingModel;
import com.taltalia.ubell.main.presenter2.SplashPresenter;
import com.taltalia.ubell.publico.base.BaseActivity;
import com.taltalia.ubell.publico.connect.P2pManager;
import com.taltalia.ubell.publico.entity.eventBus.MessageLoginState;
import com.taltalia.ubell.publico.util.AppConfig;
import com.taltalia.ubell.push.PushHelper;
import com.taltalia.ubell.push.entity.AlarmMessageInfo;
import com.taltalia.ubell.push.view.PushCallActivity;
import com.taltalia.ubell.video.view.PreviewActivity;
import com.vimar.viewdoor.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingActivity extends BaseActivity implements SplashContract.LoadingView {

	/**
	 * Bound by LoadingActivity_ViewBinding; used both as the view the screen measurement is posted
	 * to and as the source of the visible display frame.
	 */
	@BindView(R.id.ll_background) LinearLayout llBackground;

	private SplashPresenter presenter = null;
	/**
	 * Non-null only after preInit forwarded a push; onStart then skips the permission request,
	 * because this activity is about to finish.
	 */
	private AlarmMessageInfo pushInfo = null;
	/**
	 * The permission dialog on screen, if any; the null checks keep at most one open, and onStop
	 * clears it so a later denial can show a new one.
	 */
	private AlertDialog dialog;

	@Override
	public int getLayoutId() {
		setFullScreen(true);
		return R.layout.activity_loading;
	}

	@Override
	public BasePresenter createPresenter() {
		return getPresenter();
	}

	@Override
	public boolean useEventBus() {
		return true;
	}

	@Override
	public void initView(Bundle extras) {
	}

	/**
	 * Created lazily and cached, so createPresenter, preInit and the permission and EventBus
	 * callbacks all share one presenter instance.
	 */
	public SplashContract.LoadingPresenterContract getPresenter() {
		if (presenter == null) {
			presenter = new SplashPresenter(new LoadingModel(), this);
		}
		return presenter;
	}

	@Override
	protected boolean preInit() {
		basePresenter = getPresenter();

		AlarmMessageInfo info = getIntent().getParcelableExtra("alarm_message_info");
		if (info != null) {
			Logger.log("start show push");
			PushHelper.cancelAllNotifications(this);
			boolean forwarding = false;
			Intent intent = null;
			// Only events 19 and 38 set forwarding; every other event falls through to the
			// task-root check below.
			switch (info.getAlarmEvent()) {
				case 19:
					// A missing extra counts as true, so event 19 opens PushCallActivity by
					// default; only an explicit false saves the message and opens PreviewActivity.
					boolean fromLock = getIntent().getBooleanExtra("intent_in_lock", true);
					if (!fromLock) {
						PushHelper.saveAlarmMessage(info);
					}
					intent = new Intent(this, fromLock ? PushCallActivity.class : PreviewActivity.class);
					forwarding = true;
					break;
				case 38:
					// For event 38, state 1 forwards nothing and falls through to the task-root
					// check.
					if (info.getState() == 1) {
						break;
					}
					boolean inLock = getIntent().getBooleanExtra("intent_in_lock", true);
					intent = new Intent(this, PushCallActivity.class);
					if (!inLock) {
						PushHelper.saveAlarmMessage(info);
						intent.putExtra("auto_accept_indoor_call", true);
					}
					forwarding = true;
					break;
				default:
			}
			if (forwarding) {
				pushInfo = info;
				// intent is assigned more than once above, so the lambda needs this effectively
				// final copy.
				Intent finalIntent = intent;
				// The launch is posted to the main thread's queue instead of running inside
				// preInit, and true is returned so initialization continues until it runs.
				getWindow().getDecorView().post(() -> launchPushIntent(finalIntent, info));
				return true;
			}
		}

		// Opened on top of an existing task whose P2P layer is already initialized: this screen
		// just closes and returns false.
		if (!isTaskRoot() && P2pManager.getInstance().isInitialized()) {
			finish();
			return false;
		}
		return true;
	}

	/**
	 * Copies the background flag (false when absent) and the alarm info onto the target intent,
	 * then finishes so the loading screen does not stay behind it.
	 */
	private void launchPushIntent(Intent intent, AlarmMessageInfo info) {
		intent.putExtra("intent_in_background", getIntent().getBooleanExtra("intent_in_background", false));
		intent.putExtra("alarm_message_info", info);
		startActivity(intent);
		finish();
	}

	@Override
	public void navigateTo(Class<?> clz) {
		// When this activity is not the task root, the requested screen is not started; the
		// activity only closes, returning to what is already below it.
		if (!isTaskRoot()) { // not the root task
			finish();
			return;
		}
		startActivity(new Intent(this, clz));
		finish();
	}

	/**
	 * Re-entrant: both retry handlers call requestPermissions again, and a denial and a permanent
	 * denial are handled the same way.
	 */
	private void requestPermissions() {
		PermissionHelper.requestPermissions(this, new PermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
				scheduleScreenMeasure();
				getPresenter().onStart();
			}

			@Override
			public void onDeniedForever(List<String> permissions) {
				if (dialog == null) {
					dialog = PermissionHelper.showPermissionDialog(LoadingActivity.this, this::retryAfterDeniedForever);
				}
			}

			private void retryAfterDeniedForever() {
				requestPermissions();
			}

			@Override
			public void onDenied(List<String> permissions) {
				if (dialog == null) {
					dialog = PermissionHelper.showPermissionDialog(LoadingActivity.this, this::retryAfterDenied);
				}
			}

			private void retryAfterDenied() {
				requestPermissions();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.log("onStop");

		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.log("onStart");
		// A forwarded push skips permissions and the presenter start; launchPushIntent will finish
		// this activity.
		if (pushInfo != null) {
			return;
		}
		requestPermissions();
	}

	@Override
	protected void onDestroy() {
		// Clears the measurement callback registered by runScreenMeasure before base teardown.
		setCallback(null);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageReceive(MessageLoginState state) {
		Logger.log("onMessageReceive");
		getPresenter().onLoginChecked(state.isLogin());
	}

	/**
	 * Runs only after a grant; posting to llBackground puts the registration of saveScreenSize
	 * behind work already queued on the main thread.
	 */
	private void scheduleScreenMeasure() {
		llBackground.post(this::runScreenMeasure);
	}

	private void runScreenMeasure() {
		setCallback(this::saveScreenSize);
	}

	/**
	 * Takes the frame's bottom and right as height and width and stores each only if it beats the
	 * saved value, so AppConfig keeps the largest seen; e.g. saved 1920 and a new bottom of 1800
	 * leaves 1920.
	 */
	private void saveScreenSize() {
		Rect outRect = new Rect();
		llBackground.getWindowVisibleDisplayFrame(outRect);
		// 屏幕宽度、高度
		int high = outRect.bottom;
		int width = outRect.right;
		Logger.log("high = " + high + " width = " + width);
		if (high > AppConfig.getInstance().getAisSh()) { // 保存最大的值
			AppConfig.getInstance().setAisSh(high);
		}
		if (width > AppConfig.getInstance().getAisSw()) { // 保存最大的值
			AppConfig.getInstance().setAisSw(width);
		}
	}

}
