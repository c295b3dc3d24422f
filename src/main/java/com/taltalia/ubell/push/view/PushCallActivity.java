/*
 * Full-screen incoming-call screen with refuse, accept, talk and listen buttons, each forwarded to
 * the call presenter. initData picks one of two paths: a device uid extra opens that device's
 * video at once, while the push path reads the alarm parcel and asks the presenter to show it. The
 * presenter drives the screen back through the CallView methods, such as button states, status
 * codes, password dialogs, switching to talking and closing. Static AppState fields are shared:
 * isPushCall is consumed once here, and currentCall is set per path and reset to null in
 * onDestroy. A phone-call watcher runs between onStart and onStop and reports to the presenter.
 */
package com.taltalia.ubell.push.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.DelayedRunner;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.device.manage.view.DMPasswordModifyActivity;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.base.BaseActivity;
import com.taltalia.ubell.publico.config.AppState;
import com.taltalia.ubell.publico.config.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.util.CallStateWatcher;
import com.taltalia.ubell.publico.widget.CommonDialog;
import com.taltalia.ubell.push.call.AlarmCallPresenter;
import com.taltalia.ubell.push.contract.PushContract;
import com.taltalia.ubell.push.entity.AlarmMessageInfo;
import com.taltalia.ubell.push.presenter.PlayPresenter;
import com.taltalia.ubell.video.view.PreviewActivity;
import com.vimar.viewdoor.R;

/**
 * 接收通知主页
 * 可接听,挂断门口机
 */
public class PushCallActivity extends BaseActivity implements PushContract.CallView {
    /**
     * Package-visible so PushCallActivity_ViewBinding can assign these views and clear them on
     * unbind.
     */
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.iv_refuse)
    ImageView ivRefuse;
    @BindView(R.id.iv_accept)
    ImageView ivAccept;
    @BindView(R.id.iv_talk)
    ImageView ivTalk;
    @BindView(R.id.iv_track)
    ImageView ivTrack;
    @BindView(R.id.ll_talk)
    LinearLayout llTalk;
    @BindView(R.id.v_accept_after)
    View viewAcceptAfter;
    @BindView(R.id.v_accept_before)
    View viewAcceptBefore;
    @BindView(R.id.tv_status)
    TextView tvStatus;

    /**
     * Created in initData, started in onStart, stopped in onStop and released in onDestroy.
     */
    private CallStateWatcher callStateWatcher;
    /**
     * Set only on the push path in handleIntent; it stays null when the screen was opened by
     * device uid.
     */
    private AlarmMessageInfo alarmInfo;
    /**
     * From the "intent_in_background" extra; closeView uses it to send the task to the background
     * when the call ends.
     */
    private boolean fromBackground;
    private CommonDialog passwordDialog;
    private CommonDialog modifyDialog;
    /**
     * Set when leaving for the password-change screen; onResume clears it once and turns previews
     * back on, and onNewIntent clears it without doing so.
     */
    private boolean pendingPasswordChange = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_call;
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Pairs a new PlayPresenter with this view; createPresenter returns this object.
     */
    public PushContract.CallPresenter newPresenter() {
        return new AlarmCallPresenter(new PlayPresenter(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Window window = getWindow();
        // Lets the call screen wake the device, show over the lock screen and keep the screen on;
        // onDestroy clears the same three flags.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @OnClick({R.id.iv_refuse, R.id.iv_accept, R.id.iv_talk, R.id.iv_track})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_refuse:
                ((PushContract.CallPresenter) getPresenter()).refuseCall();
                break;
            case R.id.iv_accept:
                ((PushContract.CallPresenter) getPresenter()).acceptCall();
                break;
            // Talk is toggled by reading the presenter's current isTalking state and passing its
            // opposite.
            case R.id.iv_talk:
                ((PushContract.CallPresenter) getPresenter()).setTalkEnabled(!((PushContract.CallPresenter) getPresenter()).isTalking());
                break;
            case R.id.iv_track:
                ((PushContract.CallPresenter) getPresenter()).toggleListening();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();

        callStateWatcher = new CallStateWatcher();
        callStateWatcher.setListener(calling -> onPhoneCallStateChanged(calling));

        Intent intent = getIntent();
        String intentDeviceUid = intent.getStringExtra("intent_device_uid");
        // A device uid extra takes priority, so no alarm parcel is read on this path and alarmInfo
        // stays null.
        if (intentDeviceUid != null) {
            // 直接打开指定设备的门铃
            AppState.currentCall = true;
            openDeviceByUid(intentDeviceUid);
        } else {
            // 接收到推送门铃情况
            showIncomingState();
            handleIntent(intent);
        }
    }

    private void onPhoneCallStateChanged(boolean calling) {
        ((PushContract.CallPresenter) getPresenter()).setPhoneCalling(calling);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once after returning from the password-change screen and restarts all previews.
        if (pendingPasswordChange) {
            pendingPasswordChange = false;
            ((PushContract.CallPresenter) getPresenter()).switchAllPreviews(true);
        }
    }

    private void openDeviceByUid(String intentDeviceUid) {
        // The device is looked up again inside onGranted, and setConnectInner is applied to that
        // second lookup before the player opens.
        Device device = DeviceManager.findDevice(intentDeviceUid);
        tvDeviceName.setText(device.getDeviceName());

        resetButtons();

        // The video slot is set up and the player opened only after the permission grant callback.
        PermissionHelper.request(mContext, new PermissionHelper.DelayedActionTask(mContext) {
            @Override
            public void onGranted() {
                ((PushContract.CallPresenter) getPresenter()).initVideoSlot();
                Device device = DeviceManager.findDevice(intentDeviceUid);
                device.setConnectInner(true);
                openPlayer(device);
            }
        });
    }

    private void handleIntent(Intent intent) {
        ((PushContract.CallPresenter) getPresenter()).startAutoRefuse();
        // isPushCall is one-shot and is cleared as soon as it is read. Without it, this screen
        // closes and the main tab opens.
        if (AppState.isPushCall) {
            AppState.isPushCall = false;
            alarmInfo = intent.getParcelableExtra(AlarmMessageInfo.NAME);
            fromBackground = intent.getBooleanExtra("intent_in_background", false);
            // A push intent without the alarm parcel is refused at once.
            if (alarmInfo == null) {
                ((PushContract.CallPresenter) getPresenter()).refuseCall();
                return;
            }

            // currentCall is true only for an indoor call and false for any other event, such as a
            // door station call (19). The "auto_accept_indoor_call" extra, default false, goes to
            // showAlarm.
            if (alarmInfo.getAlarmEvent() == AlarmMessageInfo.ALARM_TYPE_INDOOR_CALL) {
                AppState.currentCall = true;
            } else {
                AppState.currentCall = false;
            }
            ((PushContract.CallPresenter) getPresenter()).showAlarm(alarmInfo,
                    intent.getBooleanExtra("auto_accept_indoor_call", false));
        } else {
            // Without a pending push, the screen closes and the main tab opens in its place.
            finish();
            startActivity(new Intent(this, MainTabActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new push while this screen is open stops the previous call's alerts and previews, then
        // runs the same incoming flow as initData.
        pendingPasswordChange = false;
        ((PushContract.CallPresenter) getPresenter()).stopAlerts();
        ((PushContract.CallPresenter) getPresenter()).switchAllPreviews(false);
        showIncomingState();
        handleIntent(intent);
    }

    @Override
    public void showTalkingView() {
        // An indoor call stays on this screen and opens the device by its cid. Any other event
        // hands the alarm to PreviewActivity and closes this screen.
        if (alarmInfo.getAlarmEvent() == AlarmMessageInfo.ALARM_TYPE_INDOOR_CALL) {
            openDeviceByUid(alarmInfo.getCid());
        } else {
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra(AlarmMessageInfo.NAME, alarmInfo);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void closeView() {
        // When the call arrived with the app in the background, the task is moved back so the app
        // does not stay in front.
        if (fromBackground) {
            moveTaskToBack(true);
        }
        finish();
    }

    @Override
    public void initCallView() {
        String name = alarmInfo.getCameraName();
        int channel = alarmInfo.getChannel();
        // Example: camera "Door", channel 2 and event 19 give "Door 2"; an indoor call or a
        // channel of -1 gives just "Door".
        if (channel > 0 && alarmInfo.getAlarmEvent() != AlarmMessageInfo.ALARM_TYPE_INDOOR_CALL) {
            name += " " + channel;
        }
        tvDeviceName.setText(name);
    }

    @Override
    public void onCallAnsweredElsewhere() {
        showToast(R.string.key_call_accept);
    }

    /**
     * Back does not call super; it refuses the call and leaves closing to the presenter.
     */
    @Override
    public void onBackPressed() {
        ((PushContract.CallPresenter) getPresenter()).refuseCall();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        callStateWatcher.stop(this);
    }

    @Override
    protected void onDestroy() {
        // currentCall goes back to null, the state meaning no call, and previews are switched off
        // before the activity is torn down.
        AppState.currentCall = null;
        ((PushContract.CallPresenter) getPresenter()).switchAllPreviews(false);
        super.onDestroy();
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        callStateWatcher.release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        callStateWatcher.start(this);
    }

    /**
     * State shown before a video is open or when the password-change prompt appears: accept and
     * talk controls are hidden and only the before-accept view is shown.
     */
    private void resetButtons() {
        setTalkVisible(false);
        setAcceptVisible(false);
        viewAcceptBefore.setVisibility(View.VISIBLE);
        viewAcceptAfter.setVisibility(View.GONE);
    }

    @Override
    public void showTalking(boolean on) {
        ivTalk.setImageDrawable(getResources().getDrawable(on ? R.drawable.btn_full_screen_talk_press : R.drawable.btn_full_screen_talk));
    }

    @Override
    public void showTrackState(boolean on) {
        ivTrack.setImageDrawable(getResources().getDrawable(on ? R.drawable.btn_full_screen_sound_select : R.drawable.btn_full_screen_sound));
    }

    /**
     * State after answering: talk controls are shown, accept is hidden, and only the after-accept
     * view is visible.
     */
    @Override
    public void refreshTalkState() {
        setTalkVisible(true);
        setAcceptVisible(false);
        viewAcceptBefore.setVisibility(View.GONE);
        viewAcceptAfter.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike resetButtons and refreshTalkState, both accept views are visible here.
     */
    void showIncomingState() {
        setAcceptVisible(true);
        setTalkVisible(false);
        viewAcceptBefore.setVisibility(View.VISIBLE);
        viewAcceptAfter.setVisibility(View.VISIBLE);
    }

    /**
     * One flag shows or hides both the talk row and the listen button together.
     */
    void setTalkVisible(boolean talking) {
        llTalk.setVisibility(talking ? View.VISIBLE : View.GONE);
        ivTrack.setVisibility(talking ? View.VISIBLE : View.GONE);
    }

    void setAcceptVisible(boolean accept) {
        ivAccept.setVisibility(accept ? View.VISIBLE : View.GONE);
    }

    //------PlayStatus

    private void openPlayer(Device device) {
        // A new GL surface is created on each open, and the presenter shows it at position 0.
        MyGLSurfaceView glSurfaceView = new MyGLSurfaceView(mContext);
        ((PushContract.CallPresenter) getPresenter()).showVideo(0, device, glSurfaceView);
    }

    @Override
    public void showStatus(int position, int status) {
        tvStatus.setVisibility(View.VISIBLE);
        Logger.log("position:" + position + "    status:" + status);
        switch (status) {
            case 4:
                tvStatus.setText("");
                break;
            case 19:
                tvStatus.setText(R.string.key_buffering);
                break;
            case 2:
                tvStatus.setText(R.string.key_connecting);
                break;
            case -101:
                tvStatus.setText("");
                break;
            case -100:
                tvStatus.setVisibility(View.INVISIBLE);
                tvStatus.setText("");
                break;
            default:
                // 以下状态提示后延时关闭页面
                switch (status) {
                    case 5:
                        Logger.log("talking stop finish");
                        DelayedRunner.delay(1, this::finish);
                        break;
                    case 3:
                        showToast(R.string.key_connect_fail);
                        Logger.log("talking stop finish");
                        DelayedRunner.delay(1, this::finish);
                        break;
                    case 104:
                        // The presenter's preview timeout is added to the message; a timeout of 30
                        // gives the timeout text followed by "(30s)".
                        showMessage(getString(R.string.key_preview_timeout) + "("
                                + ((PushContract.CallPresenter) getPresenter()).getPreviewTimeout() + "s)");
                        Logger.log("talking stop finish");
                        DelayedRunner.delay(1, this::finish);
                        break;
                    case 100:
                        showToast(R.string.key_device_interrupt);
                        Logger.log("talking stop finish");
                        DelayedRunner.delay(1, this::finish);
                        break;
                    case 106:
                        showToast(R.string.key_unauthorized);
                        Logger.log("talking stop finish");
                        DelayedRunner.delay(1, this::finish);
                        break;
                    case 101:
                    case 102:
                        showToast(R.string.key_channel_offline);
                        Logger.log("talking stop finish");
                        DelayedRunner.delay(1, this::finish);
                        break;
                    case 103:
                        showToast(R.string.key_device_busy);
                        Logger.log("talking stop finish");
                        DelayedRunner.delay(1, this::finish);
                        break;
                    case -29:
                        showToast(R.string.key_password_incorrect);
                        Logger.log("talking stop finish");
                        DelayedRunner.delay(1, this::finish);
                        break;
                    case 105:
                        showToast(R.string.key_device_feature_not_support);
                        Logger.log("talking stop finish");
                        DelayedRunner.delay(1, this::finish);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void showRetry(int position) {
        // Only one password dialog is shown at a time; a second retry while it is open does
        // nothing.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            return;
        }
        passwordDialog = new CommonDialog(mContext);
        passwordDialog.setShowInput(true);
        passwordDialog.setTitle(getString(R.string.key_device_manager_input_pwd));
        // Input is capped at 16 characters, and submitPassword ignores input shorter than 4.
        passwordDialog.setMaxLength(16);
        passwordDialog.setPasswordInput(true);
        passwordDialog.setHint(getString(R.string.key_password_length_hint));

        passwordDialog.setPositiveButton(getString(R.string.key_confirm), () -> submitPassword(position));
        passwordDialog.show();
    }

    private void submitPassword(int position) {
        String pwd = passwordDialog.getInputText();
        // Empty or too-short input, for example "123", is ignored and the dialog stays open for
        // another try.
        if (pwd == null || pwd.length() < 4) {
            return;
        }
        ((PushContract.CallPresenter) getPresenter()).submitPassword(position, pwd);
        passwordDialog.dismiss();
    }

    @Override
    public void showModifyPassword(Device device) {
        // Buttons go back to the before-accept state before the prompt is shown.
        resetButtons();
        if (passwordDialog != null && passwordDialog.isShowing()) {
            return;
        }
        modifyDialog = new CommonDialog(this);
        modifyDialog.setMessage(getString(R.string.key_default_password_modify_hint));
        modifyDialog.setPositiveButton(getString(R.string.key_confirm), () -> openPasswordModify(device));
        // Touching outside does not close the dialog; cancelling it, for example with Back,
        // finishes the whole screen.
        modifyDialog.setCanceledOnTouchOutside(false);
        modifyDialog.setOnCancelListener(dialog -> onDialogCancel(dialog));
        modifyDialog.show();
    }

    private void openPasswordModify(Device device) {
        modifyDialog.dismiss();

        // Set before leaving so that onResume, on return, restarts the previews.
        pendingPasswordChange = true;

        Intent intent = new Intent(this, DMPasswordModifyActivity.class);
        intent.putExtra("intent_device_uid", device.getCid());
        // Opens the password-change screen for this device's cid with modify type 3.
        intent.putExtra("intent_modify_type", 3);
        startActivity(intent);
    }

    private void onDialogCancel(DialogInterface dialog) {
        finish();
    }
}
