/*
 * Drives the live-video preview screen for one device as the view side of PreviewContract: the
 * presenter pushes window states, status messages, bit rates, OSD data and talk, record and unlock
 * results into it, and it forwards button presses, talk touches and lifecycle changes back to the
 * presenter. Video windows live in a paged grid whose item views carry cached WindowHolder
 * objects, and each GL surface is kept in a four-slot list. Portrait shows the title bar and a
 * scrolling toolbar, while landscape goes full screen with an overlay toolbar that hides itself
 * after five seconds. Resume, pause, stop and focus changes all pass through handleResume and
 * handleStop, where DelayTimers and the tri-state pendingPlay flag decide whether previews are
 * stopped and restarted.
 */
package com.taltalia.ubell.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.DelayTimer;
import com.taltalia.common.util.DelayedRunner;
import com.taltalia.common.util.DensityUtils;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.common.util.QvNetUtil;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.device.manage.view.DMPasswordModifyActivity;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.base.SimpleObserver;
import com.taltalia.ubell.publico.base.TitlebarBaseActivity;
import com.taltalia.ubell.publico.config.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceAbility;
import com.taltalia.ubell.publico.entity.DeviceChannelsInfo;
import com.taltalia.ubell.publico.entity.DeviceOsdInfo;
import com.taltalia.ubell.publico.entity.eventBus.MessageDeviceChangeEvent;
import com.taltalia.ubell.publico.entity.eventBus.MessageNetworkChange;
import com.taltalia.ubell.publico.sensor.rotate.OrientationHelper;
import com.taltalia.ubell.publico.util.AppConfig;
import com.taltalia.ubell.publico.util.DeviceUtil;
import com.taltalia.ubell.publico.util.CallStateWatcher;
import com.taltalia.ubell.publico.util.TalkAnimator;
import com.taltalia.ubell.publico.view.MyChannelImageView;
import com.taltalia.ubell.publico.widget.CommonDialog;
import com.taltalia.ubell.publico.widget.MyMenuScrollPanel;
import com.taltalia.ubell.publico.widget.playwindow.OnPageChangedListener;
import com.taltalia.ubell.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.ubell.push.entity.AlarmMessageInfo;
import com.taltalia.ubell.video.adapter.DeviceAdapter;
import com.taltalia.ubell.video.adapter.PreviewGridAdapter;
import com.taltalia.ubell.video.config.DisplayConfig;
import com.taltalia.ubell.video.contract.PreviewContract;
import com.taltalia.ubell.video.model.ChannelPreviewState;
import com.taltalia.ubell.video.entity.WindowHolder;
import com.taltalia.ubell.video.playback.PreviewPresenter;
import com.taltalia.ubell.video.widget.ChannelPopupWindow;
import com.taltalia.ubell.video.widget.CustomLayout;
import com.taltalia.ubell.video.widget.OptionPopupWindow;
import com.taltalia.ubell.video.widget.PreviewHorizontalUnlockLayout;
import com.taltalia.ubell.video.widget.PreviewVerticalUnlockLayout;
import com.vimar.viewdoor.R;
import com.wuhenzhizao.titlebar.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewActivity extends TitlebarBaseActivity implements PreviewContract.View {

    @BindView(R.id.grid)
    PagedDragDropGrid grid;
    @BindView(R.id.iv_talk)
    ImageView ivTalk;
    @BindView(R.id.ll_operator_layout)
    LinearLayout llOperatorLayout;

    /**
     * These portrait toolbar buttons are built in code rather than bound from the layout;
     * setupButton gives them small numeric ids that onViewClicked matches alongside the landscape
     * view ids.
     */
    ImageView playButton;
    ImageView recordButton;
    ImageView screenshotButton;
    MyChannelImageView channelButton;
    ImageView fpsButton;
    ImageView enlargeButton;
    ImageView playbackButton;
    @BindView(R.id.pvUnlock)
    PreviewVerticalUnlockLayout previewVerticalUnlockLayout;
    @BindView(R.id.ch_talk)
    Chronometer chTalk;
    @BindView(R.id.ch_record)
    Chronometer chRecord;
    @BindView(R.id.ll_talking_time)
    LinearLayout llTalkingTime;
    @BindView(R.id.rl_talk)
    RelativeLayout rlTalk;
    @BindView(R.id.ll_recording_time)
    LinearLayout llRecordingTime;
    @BindView(R.id.msp_middle)
    MyMenuScrollPanel mspMiddle;
    @BindView(R.id.tv_press_talk)
    TextView tvPressTalk;
    @BindView(R.id.iv_unlock)
    ImageView ivUnlock;
    @BindView(R.id.rl_unlock)
    RelativeLayout rlUnlock;
    @BindView(R.id.custom_layout)
    CustomLayout customLayout;
    @BindView(R.id.iv_h_video_fps)
    ImageView ivHVideoFps;
    @BindView(R.id.iv_h_channel)
    MyChannelImageView ivHChannel;
    @BindView(R.id.iv_h_back)
    ImageView ivHBack;
    @BindView(R.id.phUnlock)
    PreviewHorizontalUnlockLayout previewHorizontalUnlockLayout;
    @BindView(R.id.iv_h_unlock)
    ImageView ivHUnlock;
    @BindView(R.id.iv_h_unlock_1)
    ImageView ivHUnlock1;
    @BindView(R.id.iv_h_unlock_2)
    ImageView ivHUnlock2;
    @BindView(R.id.ll_unlock_bar)
    LinearLayout llUnlockBar;
    @BindView(R.id.tv_preview_time)
    TextView tvPreviewTime;
    @BindView(R.id.rl_horizontal_operate_layout)
    RelativeLayout rlHorizontalOperateLayout;
    @BindView(R.id.iv_h_sound)
    ImageView ivHSound;
    @BindView(R.id.ll_horizontal_toolbar)
    LinearLayout llHorizontalToolbar;
    @BindView(R.id.iv_h_play)
    ImageView ivHPlay;
    @BindView(R.id.iv_h_record)
    ImageView ivHRecord;
    @BindView(R.id.iv_h_screenshot)
    ImageView ivHScreenshot;
    @BindView(R.id.iv_h_screen_size)
    ImageView ivHScreenSize;
    @BindView(R.id.iv_h_talk)
    ImageView ivHTalk;
    @BindView(R.id.ll_h_btn)
    LinearLayout llHButton;
    /**
     * Set from the intent in initData or replaced by an alarm in onNewIntent; when initData cannot
     * resolve it, the activity finishes before anything else uses it.
     */
    Device device;
    @BindView(R.id.tv_debug_info)
    TextView tvDebugInfo;

    private CommonDialog passwordDialog;
    private CommonDialog defaultPwdDialog;
    private PreviewGridAdapter gridAdapter;
    private DeviceAdapter deviceListAdapter;
    /**
     * Index of the selected grid window, which doubles as the presenter's current position. It
     * changes on page flips in one-window mode and on adapter selection changes, and it is used to
     * address the play state and permission refreshes.
     */
    private int currentPage = 0;
    private List<Device> devices = new ArrayList<>();
    private boolean finishAllowed = true;
    private String pendingText = "";
    /**
     * Holds one GL surface per window position. initView fills it with four nulls so setupPlayer
     * can set by index, and refreshWindows skips the slots still null.
     */
    private List<MyGLSurfaceView> surfaceViews = new ArrayList<>();
    /**
     * Span count handed to the grid adapter; the surface double-tap toggles it between 1 and 4,
     * and restoreGridPage scrolls to currentPage only when it is 1.
     */
    private int showMode = 1;
    /**
     * Time of the last half-duplex release; onTalkTouch ignores every touch for 500 ms after it.
     */
    private long lastTouchTime = 0;
    /**
     * Last action accepted by onTalkTouch, used to drop repeated identical actions and read by the
     * permission callback to see whether the finger is still down.
     */
    int lastTouchAction = -1;
    /**
     * True from the moment a PermissionCallback is constructed until a grant or denial arrives;
     * while it is set, handlePause keeps the preview running and talk touches are ignored.
     */
    private boolean permissionPending = false;
    private boolean toolbarVisible = false;
    /**
     * Each DelayTimer is built with a window in milliseconds; the code only acts when filter()
     * returns false, so these gate record clicks, resume, pause, back presses and stop.
     */
    private DelayTimer recordThrottle = new DelayTimer(2000L);
    private DelayTimer resumeThrottle = new DelayTimer(500L);
    private DelayTimer pauseThrottle = new DelayTimer(500L);
    private DelayTimer backThrottle = new DelayTimer(800L);
    private DelayTimer stopThrottle = new DelayTimer(500L);
    /**
     * Tri-state restart decision: null means nothing recorded, true lets the next resume restart
     * previews, false makes the next resume skip the restart once. checkPlayState reads and clears
     * it, and the dialogs and the settings button set it.
     */
    private Boolean pendingPlay = null;
    /**
     * False only while a half-duplex talk button is held down; exitPage refuses to leave while it
     * is false.
     */
    private boolean talkIdle = true;
    private boolean unlockBarVisible = false;
    /**
     * Formats with at least one integer digit and exactly one decimal, so 0.25 prints as "0.3"
     * under DecimalFormat's default half-even rounding.
     */
    private DecimalFormat speedFormat = new DecimalFormat("######0.0");
    private OrientationHelper orientationHelper;
    /**
     * screenWidth and screenHeight come from readScreenSize with axes kept in portrait terms, and
     * windowHeight is the portrait grid height derived from them in computeAspectHeight.
     */
    private int screenWidth;
    private int screenHeight;
    private int windowHeight;
    private CallStateWatcher callStateWatcher;
    private TalkAnimator talkAnimator;
    private OptionPopupWindow modePopup;
    private ChannelPopupWindow channelPopup;
    /**
     * Handle to the pending five-second auto-hide timer, captured in onSubscribe so the next
     * setToolbarVisible call can cancel it.
     */
    private Disposable hideDisposable;

    @Override
    public BasePresenter createPresenter() {
        return newPreviewPresenter();
    }

    public PreviewContract.Presenter newPreviewPresenter() {
        return new PreviewPresenter(this, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Keeps the title bar drawn above the grid, which sits beneath it in the same layout.
        mTitlebar.bringToFront();

        playButton = new ImageView(this);
        recordButton = new ImageView(this);
        screenshotButton = new ImageView(this);
        channelButton = new MyChannelImageView(this, 1, false, false);

        fpsButton = new ImageView(this);
        enlargeButton = new ImageView(this);
        playbackButton = new ImageView(this);

        // Ids 1, 3, 4, 5, 6, 7 and 8 go to play, record, screenshot, channel, fps, enlarge and
        // playback; onViewClicked keys its portrait cases on exactly these numbers, so changing
        // one here needs the matching case changed too.
        setupButton(playButton, R.drawable.vertical_preview_play_selector, 1);
        setupButton(recordButton, R.drawable.vertical_preview_video_recording_selector, 3);
        setupButton(screenshotButton, R.drawable.vertical_screenshot_selector, 4);
        // Resource 0 makes setupButton skip setting an image, so the channel button keeps the
        // content MyChannelImageView draws itself.
        setupButton(channelButton, 0, 5);
        setupButton(fpsButton, R.drawable.btn_preview_mode_normal, 6);
        setupButton(enlargeButton, R.drawable.vertical_preview_enlarge_selector, 7);
        setupButton(playbackButton, R.drawable.vertical_preview_playback_selector, 8);

        // DensityUtils.systemUiVisibility is a static shared with other code; it is seeded with 1
        // here only when no navigation bar is found, and the listener below overwrites it on every
        // visibility change.
        if (!DensityUtils.hasNavigationBar(this, getWindow())) {
            DensityUtils.systemUiVisibility = 1;
        }
        View decorView = getWindow().getDecorView();
        // Forces left-to-right layout so page order and scroll direction do not flip in
        // right-to-left locales.
        grid.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // Each system UI visibility change stores the new flags, rebuilds the grid views and then
        // scrolls back to currentPage so the user stays on the same window.
        decorView.setOnSystemUiVisibilityChangeListener(flags -> {
                    Logger.debug("777777777777", "7777777777");
                    DensityUtils.systemUiVisibility = flags;
                    reloadGrid();
                    grid.scrollToPage(currentPage);
                }
        );

        // Four slots must exist before setupPlayer calls surfaceViews.set, which throws on an
        // index past the list's size.
        for (int i = 0; i < 4; i++) {
            surfaceViews.add(null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener() {
        super.initListener();
        // Both callbacks act only when page 0 holds a single item, i.e. one window per page, where
        // a page index equals a window index; in multi-window mode selection comes from the
        // adapter's onSelectionChanged instead.
        grid.setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(PagedDragDropGrid grid, int page) {
                if (gridAdapter.getPageItemCount(0) == 1) {
                    currentPage = page;
                    gridAdapter.setSelectedPosition(page);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (gridAdapter.getPageItemCount(0) == 1) {
                    gridAdapter.setSelectedPosition(position);
                }
            }
        });
        setRightButton(R.drawable.selector_setting, this::onSettingClick);
        // The portrait unlock panel forwards the chosen lock number and the typed password to the
        // presenter; clearing the input closes the panel in customLayout.
        previewVerticalUnlockLayout.setItemClickListener(new PreviewVerticalUnlockLayout.UnlockListener() {
            @Override
            public void onSubmit(String password, int lock) {
                ((PreviewContract.Presenter) getPresenter()).unlock(lock, password);
            }

            @Override
            public void onInputCleared() {
                customLayout.hideUnlockPanel();
            }
        });
        unlockBarVisible = false;
        // In landscape, any key press on the unlock pad calls showToolbar(true), which restarts
        // the five-second auto-hide so the toolbar does not vanish while typing.
        previewHorizontalUnlockLayout.setItemClickListener(new PreviewHorizontalUnlockLayout.ItemClickListener() {
            @Override
            public void onUnlockRequested(String password, int lock) {
                ((PreviewContract.Presenter) getPresenter()).unlock(lock, password);
            }

            @Override
            public void onKeyClicked(View key) {
                showToolbar(true);
            }
        });
        // One listener serves both talk buttons, so the debounce fields and lastTouchAction are
        // shared between the portrait and landscape buttons.
        View.OnTouchListener talkTouch = this::onTalkTouch;
        ivTalk.setOnTouchListener(talkTouch);
        ivHTalk.setOnTouchListener(talkTouch);
        // Each touch-down on the landscape overlay toggles the toolbar; returning false leaves the
        // event for views underneath.
        rlHorizontalOperateLayout.setOnTouchListener(this::onScreenTouch);

        orientationHelper = new OrientationHelper(this);
        // Auto-rotation follows AppConfig's isAiar setting.
        orientationHelper.setAutoRotate(AppConfig.getInstance().isAiar());
    }

    private void onSettingClick(View v) {
        // Marks that preview should restart on return, so the checkPlayState(true) in the
        // following resume lets previewAllSwitch(true) run.
        pendingPlay = true;
        ((PreviewContract.Presenter) getPresenter()).openDeviceConfig(currentPage);
        updateUnlockBar(false);
    }

    // Half duplex talks while the button is held; full duplex toggles on release.
    private boolean onTalkTouch(View v, MotionEvent event) {
        // Inside 500 ms after a half-duplex release every event is swallowed, e.g. a release at
        // t=1000 ms ignores a new press at t=1300 ms and accepts one at t=1500 ms.
        if (System.currentTimeMillis() - lastTouchTime < 500) {
            return true;
        }
        int action = event.getAction();
        // Repeats of the same action are dropped, so during a drag only the first ACTION_MOVE
        // reaches the switch below, where half-duplex mode returns on it.
        if (action == lastTouchAction) {
            return true;
        }
        lastTouchAction = action;
        Logger.info("talk OnTouchListener: " + action);
        boolean needPermission = true;
        // Talk modes other than 1 are handled as press-and-hold: press locks orientation and
        // requests the microphone, release or cancel unlocks, marks idle, stops talk and starts
        // the 500 ms debounce window.
        if (device.getTalkMode() != 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    orientationHelper.setLocked(true);
                    talkIdle = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    orientationHelper.setLocked(false);
                    talkIdle = true;
                    needPermission = false;
                    lastTouchTime = System.currentTimeMillis();
                    break;
                default:
                    return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            needPermission = !((PreviewContract.Presenter) getPresenter()).isTalking();
        } else {
            return true;
        }
        // While a permission request is outstanding, any further touch returns here without
        // starting or stopping talk.
        if (permissionPending) {
            return true;
        }
        if (needPermission) {
            // The grant may arrive after the finger has lifted, so in hold-to-talk mode talk
            // starts only if lastTouchAction is still ACTION_DOWN; in mode 1 it always starts.
            PermissionHelper.requestAudioPermission(mContext, new PermissionCallback(mContext) {
                @Override
                public void onPermissionGranted() {
                    // Calls PermissionCallback's own onPermissionGranted, which clears
                    // permissionPending.
                    super.onPermissionGranted();
                    if (device.getTalkMode() != 1) {
                        if (lastTouchAction == MotionEvent.ACTION_DOWN) {
                            ((PreviewContract.Presenter) getPresenter()).sendVoiceSwitch(true);
                        }
                    } else {
                        ((PreviewContract.Presenter) getPresenter()).sendVoiceSwitch(true);
                    }
                }
            });
        } else {
            ((PreviewContract.Presenter) getPresenter()).sendVoiceSwitch(false);
        }
        return true;
    }

    private boolean onScreenTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showToolbar(!toolbarVisible);
        }
        return false;
    }

    @Override
    public void initData() {
        super.initData();
        // An explicit device uid wins; without it the intent is treated as coming from an alarm,
        // which also lets the window show over the lock screen.
        String deviceId = getIntent().getStringExtra("intent_device_uid");
        if (!TextUtils.isEmpty(deviceId)) {
            device = DeviceManager.findDevice(deviceId);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            AlarmMessageInfo alarmInfo = getIntent().getParcelableExtra("alarm_message_info");
            if (alarmInfo != null) {
                device = DeviceManager.findDevice(alarmInfo.getCid());
                if (device != null) {
                    // The alarm's channel becomes the device's current channel before the player
                    // is built, so preview opens on the channel that raised the alarm.
                    device.setCurrentChannel(alarmInfo.getChannel());
                    device.update();
                }
            }
        }
        // Returning here skips creating callStateWatcher, which onDestroy allows for with its null
        // check.
        if (device == null) {
            finish();
            return;
        }
        // readScreenSize must run first because computeAspectHeight scales screenWidth to get
        // windowHeight.
        readScreenSize();
        computeAspectHeight();
        mspMiddle.setCustomWidth(screenWidth);
        // The device always starts in window position 0.
        setupPlayer(0, device);
        showTitleWithListener(device.getDeviceName(), R.drawable.publico_selector_btn_back, this::onBackClick);

        // Portrait layout: the grid sits below the title bar and is exactly windowHeight tall.
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
        gridParams.addRule(RelativeLayout.BELOW, R.id.publico_titlebar);
        grid.setLayoutParams(gridParams);
        grid.reloadViews();
        checkForwarding();
        callStateWatcher = new CallStateWatcher();
        // Phone call state changes go straight to the presenter.
        callStateWatcher.setListener(this::onPhoneCallStateChanged);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview;
    }

    public boolean isTitlebarEnabled() {
        return true;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    private void onBackClick(View v) {
        // finishAllowed is cleared before exitPage, matching the back-key path in onKeyDown.
        finishAllowed = false;
        exitPage();
    }

    private void onPhoneCallStateChanged(boolean calling) {
        ((PreviewContract.Presenter) getPresenter()).setPhoneCalling(calling);
    }

    /**
     * Rebuilds the portrait toolbar in a fixed order: play, record, screenshot, optional channel,
     * optional fps, optional playback, enlarge. For example a device with ability bit 21 but
     * neither bit 11 nor 12 and no channel bar gets play, record, screenshot, fps, enlarge.
     */
    private void updateToolbarItems(boolean showChannelButton) {
        DeviceAbility ability = device.getDeviceAbility();
        boolean hasPlayback = ability.isAbilityBit11() || ability.isAbilityBit12();
        boolean hasFps = ability.isAbilityBit21();
        List<View> items = new ArrayList<>();
        items.add(playButton);
        items.add(recordButton);
        items.add(screenshotButton);
        if (showChannelButton) {
            items.add(channelButton);
        }
        if (hasFps) {
            items.add(fpsButton);
        }
        if (hasPlayback) {
            items.add(playbackButton);
        }
        items.add(enlargeButton);
        mspMiddle.setItems(items);
        // The landscape fps button follows the same ability bit as the portrait one.
        ivHVideoFps.setVisibility(hasFps ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.vertical_preview_stop_selector);
            ivHPlay.setImageResource(R.drawable.play_full_stop_selector);
            // While playing, the screen is kept on and turned on; stopping clears both flags so
            // the device may sleep again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } else {
            playButton.setImageResource(R.drawable.vertical_preview_play_selector);
            ivHPlay.setImageResource(R.drawable.play_full_play_selector);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    @Override
    public void setWindowState(int position, int state) {
        // Returns early when the grid has no item view at that position yet.
        WindowHolder holder = getWindowHolder(position);
        if (holder == null) {
            return;
        }
        // A window in state 4 ignores a following state 0, so it keeps the progress bar shown.
        if (holder.state == 4 && state == 0) {
            return;
        }
        holder.state = state;
        // Visible pieces per state: 0 and 5 show only the speed text, 1 the refresh icon, 2 the
        // play icon, 3 and 4 the progress bar plus speed. States 0, 3, 4 and 5 count as playing
        // and 1 and 2 as stopped, but only the current page's window updates the shared play
        // buttons.
        switch (state) {
            case 0:
            case 5:
                holder.ivPlay.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.GONE);
                holder.ivRefresh.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.tvSpeed.setVisibility(View.VISIBLE);
                if (currentPage == position) {
                    setPlaying(true);
                }
                break;
            case 1:
                holder.ivPlay.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.GONE);
                holder.ivRefresh.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.tvSpeed.setVisibility(View.GONE);
                if (currentPage == position) {
                    setPlaying(false);
                }
                break;
            case 2:
                holder.ivPlay.setVisibility(View.VISIBLE);
                holder.ivAdd.setVisibility(View.GONE);
                holder.ivRefresh.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.tvSpeed.setVisibility(View.GONE);
                if (currentPage == position) {
                    setPlaying(false);
                }
                break;
            case 3:
            case 4:
                holder.ivPlay.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.GONE);
                holder.ivRefresh.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.tvSpeed.setVisibility(View.VISIBLE);
                if (currentPage == position) {
                    setPlaying(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setWindowMessage(int position, int message) {
        WindowHolder holder = getWindowHolder(position);
        if (holder == null) {
            return;
        }
        // Once a window has stored -100, messages 2, 19 and 4 no longer change its status; only
        // -101 or -100 overwrite holder.message, so a later -101 lets them through again.
        if (holder.message == -100 &&
                (message == 2 ||
                        message == 19 ||
                        message == 4)) {
            return;
        }
        // The status line is made visible first and individual cases hide it again; codes -37,
        // -29, 5, 6 and unknown codes leave the previous text showing.
        holder.tvStatus.setVisibility(View.VISIBLE);
        switch (message) {
            case -37:
            case -29:
                break;
            case 19:
                holder.tvStatus.setText(R.string.key_buffering);
                break;
            case -101:
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText("");
                holder.message = message;
                break;
            case -100:
                holder.tvStatus.setVisibility(View.GONE);
                holder.tvStatus.setText("");
                holder.message = message;
                break;
            case 2:
                holder.tvStatus.setText(R.string.key_connecting);
                break;
            case 3:
                holder.tvStatus.setText(R.string.key_connect_fail);
                break;
            case 4:
                holder.tvStatus.setVisibility(View.GONE);
                break;
            case 5:
            case 6:
                break;
            case 100:
                holder.tvStatus.setText(R.string.key_device_interrupt);
                break;
            case 101:
                holder.tvStatus.setText(R.string.key_device_offline);
                break;
            case 102:
                holder.tvStatus.setText(R.string.key_channel_offline);
                break;
            case 103:
                holder.tvStatus.setText(R.string.key_device_busy);
                break;
            case 104:
                // Shows the timeout text with the presenter's countdown appended, e.g. a countdown
                // of 30 gives "...(30s)".
                String hint = getString(R.string.key_preview_timeout) + "("
                        + ((PreviewContract.Presenter) getPresenter()).getCountdownTime() + "s)";
                holder.tvStatus.setText(hint);
                break;
            case 105:
                holder.tvStatus.setText(R.string.key_device_feature_not_support);
                break;
            case 106:
                holder.tvStatus.setText(R.string.key_unauthorized);
                break;
            default:
                break;
        }
    }

    @Override
    public void setWindowSpeed(int position, int speedKb) {
        WindowHolder holder = getWindowHolder(position);
        if (holder == null) {
            return;
        }
        // Divides by 1024 and then by 8, e.g. 81920 becomes 80 after the first division and 10.0
        // after the second, shown as "10.0kB/s".
        double kBytes = (double) speedKb / 1024 / 8;
        String speed = speedFormat.format(kBytes) + "kB/s";
        holder.tvSpeed.setText(speed);
    }

    @Override
    public void setSoundState(boolean sound) {
        if (sound) {
            ivHSound.setImageResource(R.drawable.play_full_sound_selector);
        } else {
            ivHSound.setImageResource(R.drawable.play_full_mute_selector);
        }
    }

    @Override
    public void setPreviewTime(Boolean show, int timeRemaining) {
        // A null show leaves visibility untouched and only updates the number.
        if (show != null) {
            tvPreviewTime.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        tvPreviewTime.setText(String.valueOf(timeRemaining));
    }

    @Override
    public void setTalkingState(boolean isTalking) {
        // Only talk mode 1 animates the talk buttons; the animator is created on first use and
        // reused, with both buttons attached each time it starts.
        if (device.getTalkMode() == 1) {
            if (talkAnimator == null) {
                talkAnimator = new TalkAnimator(mContext);
            }
            if (isTalking) {
                talkAnimator.setViews(new ImageView[]{ivTalk, ivHTalk});
                talkAnimator.start();
            } else {
                talkAnimator.stop();
            }
        }
    }

    @Override
    public void setTalkButtonState(boolean isTalking) {
        // In landscape the toolbar is shown, with auto-hide turned off while talking so the talk
        // button stays reachable.
        if (!orientationHelper.isPortrait()) {
            setToolbarVisible(true, !isTalking);
        }
        if (device.getTalkMode() != 1) {
            // Hold-to-talk mode hides the "press to talk" hint only while talking; mode 1 always
            // hides it and uses its own talking icons.
            tvPressTalk.setVisibility(isTalking ? View.INVISIBLE : View.VISIBLE);
            ivTalk.setImageResource(isTalking ? R.drawable.btn_talk_press : R.drawable.selector_talk);
            ivHTalk.setImageResource(isTalking ? R.drawable.btn_full_screen_talk_press : R.drawable.btn_full_screen_talk);
        } else {
            tvPressTalk.setVisibility(View.INVISIBLE);
            ivTalk.setImageResource(isTalking ? R.drawable.duplex_voice_model_talking : R.drawable.selector_talk);
            ivHTalk.setImageResource(isTalking ? R.drawable.big_duplex_voice_model_talking : R.drawable.btn_full_screen_talk);
        }
    }

    @Override
    public void setChannelBarVisible(boolean hasChannels) {
        updateToolbarItems(hasChannels);
        ivHChannel.setVisibility(hasChannels ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUnlockState(int lockFlag) {
        previewVerticalUnlockLayout.setUnlockState(lockFlag);
        previewHorizontalUnlockLayout.showUnlockState(lockFlag);
    }

    @Override
    public void onUnlockResult(int result) {
        // Result 1 shows a blocking loader, styled by orientation; any other result removes it,
        // and results 2, 3 and 4 additionally report success, failure or timeout.
        if (result == 1) {
            if (orientationHelper.isPortrait()) {
                showLoading();
            } else {
                showImmersiveLoading();
            }
        } else {
            hideProgress();
        }
        switch (result) {
            case 2:
                showTitleSnackbar(R.string.key_unlock_success);
                break;
            case 3:
                showTitleSnackbar(R.string.key_unlock_fail);
                break;
            case 4:
                showTitleSnackbar(R.string.key_unlock_timeout);
                break;
            default:
                break;
        }
    }

    @Override
    public void setRecordingState(boolean isRecording) {
        recordButton.setImageResource(isRecording ? R.drawable.play_video_btn_sel : R.drawable.vertical_preview_video_recording_selector);
        ivHRecord.setImageResource(isRecording ? R.drawable.btn_full_screen_record_select : R.drawable.play_full_video_selector);
        llRecordingTime.setVisibility(isRecording ? View.VISIBLE : View.GONE);
        // The chronometer base is reset on every call so each recording counts from zero; any call
        // with false also shows the saved-file hint.
        chRecord.setBase(SystemClock.elapsedRealtime());
        if (isRecording) {
            chRecord.start();
        } else {
            chRecord.stop();
            showSnackbar(customLayout, R.string.key_record_save_hint);
        }
    }

    @Override
    public void onPictureSaved() {
        showSnackbar(customLayout, R.string.key_picture_save_hint);
    }

    @Override
    public void setVideoFps(int fpsMode) {
        // Modes 0, 1 and 2 pick matching icons for both fps buttons; any other value leaves the
        // icons as they are.
        switch (fpsMode) {
            case 0:
                fpsButton.setImageResource(R.drawable.video_selector_fps_normal);
                ivHVideoFps.setImageResource(R.drawable.btn_preview_mode_normal_big_selecter);
                break;
            case 1:
                fpsButton.setImageResource(R.drawable.video_selector_fps_low);
                ivHVideoFps.setImageResource(R.drawable.btn_preview_mode_lowl_big_selecter);
                break;
            case 2:
                fpsButton.setImageResource(R.drawable.video_selector_fps_picture);
                ivHVideoFps.setImageResource(R.drawable.btn_preview_mode_pic_big_selecter);
                break;
            default:
                break;
        }
    }

    @Override
    public void setChannelNumber(int channel) {
        // Channels from 100 up are external (CCTV) channels
        boolean external = channel >= 100;
        // Both ranges map to a one-based display number: channel 1 shows 1, channel 100 shows 1
        // marked external, channel 103 shows 4 marked external.
        int displayChannel = (external
                ? channel - 100
                : channel - 1) + 1;
        channelButton.setNum(displayChannel);
        channelButton.setCctv(external);
        ivHChannel.setNum(displayChannel);
        ivHChannel.setCctv(external);
    }

    @Override
    public void setTalkHintVisible(boolean visible) {
        tvPressTalk.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSettingIcon(boolean hasNewVersion) {
        // The settings icon switches to its variant when hasNewVersion is true.
        setRightButtonIcon(hasNewVersion ? R.drawable.selector_setting_new : R.drawable.selector_setting);
    }

    @Override
    public void setChannelList(ArrayList<ChannelPreviewState> states, List<Device> devs) {
        // The adapter and its listener are created once, with the current span count and window
        // height; later calls only change the span count and rebuild the grid views.
        if (gridAdapter == null) {
            gridAdapter = new PreviewGridAdapter(this, showMode, states, windowHeight);
            grid.setAdapter(gridAdapter);
            gridAdapter.setListener(new PreviewGridAdapter.PreviewListener() {
                @Override
                public void onItemSelect(int index) {
                    // Deselecting a window detaches its GL surface, when it is the container's
                    // first child, and shows only the add icon.
                    ViewGroup container = (ViewGroup) grid.getItemView(index);
                    View surface = container.getChildAt(0);
                    if (surface instanceof MyGLSurfaceView) {
                        container.removeView(surface);
                    }
                    WindowHolder holder = getWindowHolder(index);
                    if (holder == null) {
                        return;
                    }
                    holder.progressBar.setVisibility(View.GONE);
                    holder.ivPlay.setVisibility(View.GONE);
                    holder.ivAdd.setVisibility(View.VISIBLE);
                    holder.ivRefresh.setVisibility(View.GONE);
                    holder.tvSpeed.setVisibility(View.GONE);
                    holder.tvStatus.setVisibility(View.GONE);
                }

                @Override
                public void onItemDoubleClick(int index) {
                    restoreGridPage();
                }

                @Override
                public void onSelectionChanged(int from, int to) {
                    // The new selection becomes currentPage and is passed to the presenter before
                    // the highlight moves.
                    currentPage = to;
                    ((PreviewContract.Presenter) getPresenter()).setCurrentPosition(currentPage);
                    View oldItem = grid.getItemView(from);
                    View newItem = grid.getItemView(to);
                    // Backgrounds are swapped only when both views exist and the selection really
                    // moved.
                    if (oldItem != null && newItem != null && from != to) {
                        newItem.setBackgroundResource(R.drawable.preview_shape_item_bg);
                        oldItem.setBackgroundResource(R.drawable.preview_shape_item_bg_normal);
                    }
                }

                @Override
                public void onRefresh(int position) {
                }

                @Override
                public void onPlay(int position) {
                    ((PreviewContract.Presenter) getPresenter()).previewSwitch(position);
                }

                @Override
                public void onAdd(int position) {
                    ((PreviewContract.Presenter) getPresenter()).previewSwitch(position);
                }
            });
        } else {
            gridAdapter.setSpanCount(showMode);
            reloadGrid();
        }

        if (deviceListAdapter == null) {
            // The first call builds the device list adapter from DeviceManager.deviceList; later
            // calls give it the presenter's list.
            deviceListAdapter = new DeviceAdapter(this, DeviceManager.deviceList);
        } else {
            deviceListAdapter.setDevices(devs);
        }
        devices = devs;
    }

    private void restoreGridPage() {
        if (grid == null) return;
        if (showMode == 1) {
            grid.scrollToPage(currentPage);
        } else {
            grid.scrollToPage(0);
        }
    }

    @Override
    public void showMessage(String message) {
        showTitleWithBack(message);
    }

    @Override
    public void showPasswordDialog(final int channel) {
        // Only one password dialog can be open at a time.
        if (passwordDialog != null && passwordDialog.isShowing()) return;
        // pendingPlay false makes the next resume skip restarting previews, so the dialog's own
        // pause and resume do not retrigger playback; cancelling keeps it false.
        pendingPlay = false;
        passwordDialog = new CommonDialog(mContext);
        passwordDialog.setShowInput(true);
        passwordDialog.setTitle(getString(R.string.key_device_manager_input_pwd));
        passwordDialog.setMaxLength(16);
        passwordDialog.setPasswordInput(true);
        passwordDialog.setHint(getString(R.string.key_password_length_hint));

        passwordDialog.setPositiveButton(getString(R.string.key_confirm), () -> {
            String password = passwordDialog.getInputText();
            // Input shorter than 4 characters is ignored and the dialog stays open; setMaxLength
            // caps it at 16.
            if (password == null || password.length() < 4) return;
            ((PreviewContract.Presenter) getPresenter()).setDevicePassword(channel, password);
            passwordDialog.dismiss();
        });
        passwordDialog.setOnCancelListener(dialog -> pendingPlay = false);
        passwordDialog.show();
    }

    @Override
    public void showDefaultPasswordDialog(Device device) {
        if (defaultPwdDialog != null && defaultPwdDialog.isShowing()) return;
        defaultPwdDialog = new CommonDialog(this);
        defaultPwdDialog.setMessage(getString(R.string.key_default_password_modify_hint));
        defaultPwdDialog.setPositiveButton(getString(R.string.key_confirm),
                () -> {
                    defaultPwdDialog.dismiss();
                    // Confirming opens the password change screen with modify type 3 and sets
                    // pendingPlay true so previews restart on return; cancelling leaves the
                    // preview page, and an outside touch does not cancel.
                    pendingPlay = true;
                    Intent intent = new Intent(this,
                            DMPasswordModifyActivity.class);
                    intent.putExtra("intent_device_uid",
                            device.getCid());
                    intent.putExtra("intent_modify_type",
                            3);
                    startActivity(intent);
                });
        defaultPwdDialog.setCanceledOnTouchOutside(false);
        defaultPwdDialog.setOnCancelListener(dialog -> exitPage());
        defaultPwdDialog.show();
    }

    @Override
    public void logNetworkType() {
        Logger.info("QvNetUtil.getNetworkType(this):" + QvNetUtil.getNetworkType(this));
    }


    @Override
    public void setDeviceInfo(int channel, Device device) {
        // Refreshes both unlock layouts and the landscape unlock buttons for the channel, then
        // enables talk only if the channel allows it.
        DeviceChannelsInfo channelsInfo = device.getDeviceChannelsInfo();
        previewVerticalUnlockLayout.updateChannelButtons(channel, device);
        previewHorizontalUnlockLayout.showUnlockOptions(channel, device);
        updateUnlockButtons(channel, channelsInfo);
        boolean talkable = channelsInfo.isChannelTalkEnabled(channel);
        ivTalk.setEnabled(talkable);
        ivHTalk.setVisibility(talkable ? View.VISIBLE : View.INVISIBLE);
        customLayout.updateLayout();
        // The tag stores device switch flag 30 as a Boolean; updateUnlockBar and setToolbarVisible
        // read it to choose between llUnlockBar and the horizontal unlock pad.
        ivHUnlock.setTag(device.isDeviceSwitchFlag30());
    }

    private void updateUnlockButtons(int channel, DeviceChannelsInfo channelsInfo) {
        // Counts how many of locks 1 to 8 the channel reports through isChannelUnlocked.
        int unlocked = 0;
        for (int i = 1; i <= 8; i++) {
            if (channelsInfo.isChannelUnlocked(channel, i)) {
                unlocked++;
            }
        }
        switch (unlocked) {
            case 0:
                ivHUnlock1.setVisibility(View.GONE);
                ivHUnlock2.setVisibility(View.GONE);
                break;
            case 1:
                ivHUnlock1.setVisibility(View.VISIBLE);
                ivHUnlock2.setVisibility(View.GONE);

                // With exactly one lock, the button uses lock 1 unless lock 2 is reported, e.g.
                // only lock 2 shows the second icon and calls unlock(2), while only lock 3 still
                // calls unlock(1).
                boolean useGoButton1 = !channelsInfo.isChannelUnlocked(channel, 2);
                ivHUnlock1.setImageResource(useGoButton1 ? R.drawable.selector_bt_go_1_full_screen : R.drawable.selector_bt_go_2_full_screen);
                ivHUnlock1.setOnClickListener(view -> {
                    ((PreviewContract.Presenter) getPresenter()).unlock(useGoButton1 ? 1 : 2, "");
                });
                break;
            default:
                // Two or more locks always show buttons for locks 1 and 2, whichever locks were
                // counted; both unlock with an empty password.
                ivHUnlock1.setVisibility(View.VISIBLE);
                ivHUnlock2.setVisibility(View.VISIBLE);

                ivHUnlock1.setImageResource(R.drawable.selector_bt_go_1_full_screen);
                ivHUnlock1.setOnClickListener(view -> {
                    ((PreviewContract.Presenter) getPresenter()).unlock(1, "");
                });
                ivHUnlock2.setOnClickListener(view -> {
                    ((PreviewContract.Presenter) getPresenter()).unlock(2, "");
                });
                break;
        }
    }

    @Override
    public void setScreenSizeIcon(int screenMode) {
        // Screen mode 1 shows the ratio icon; every other value shows the full-screen icon.
        if (screenMode != 1) {
            ivHScreenSize.setImageResource(R.drawable.play_full_screen_full_selector);
        } else {
            ivHScreenSize.setImageResource(R.drawable.play_full_screen_ratio_selector);
        }
    }

    @Override
    public void showNewPasswordDialog() {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(R.string.key_device_manager_input_pwd);
        dialog.setMaxLength(16);
        dialog.setHint(R.string.key_password_length_hint);
        // Unlike showPasswordDialog, this one forwards whatever text was entered, without a length
        // check.
        dialog.setPositiveButton(R.string.key_confirm, () -> onNewPasswordConfirm(dialog));
        dialog.setShowInput(true);
        dialog.setPasswordInput(true);
        dialog.setNegativeButton(R.string.key_cancel, dialog::dismiss);
        // Calls filter() on the same pauseThrottle that handlePause consults, ahead of the pause
        // the dialog may cause.
        pauseThrottle.filter();
        dialog.show();
    }

    private void onNewPasswordConfirm(CommonDialog dialog) {
        dialog.dismiss();
        ((PreviewContract.Presenter) getPresenter()).checkUnlockPassword(dialog.getInputText());
    }

    @Override
    public void setUnlockVisible(boolean visible) {
        ivHUnlock.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateUnlockBar(false);
        rlUnlock.setVisibility(visible ? View.VISIBLE : View.GONE);
        customLayout.updateLayout();
    }

    @Override
    public void setOsdInfo(int channel, DeviceOsdInfo osdInfo) {
        // Channel here is used as the grid window index.
        WindowHolder holder = getWindowHolder(channel);
        if (holder == null) {
            return;
        }
        // Identical OSD info is skipped so the format and text views are not rebuilt.
        if (holder.osdInfo != null && holder.osdInfo.equals(osdInfo)) {
            Logger.info("equal");
            return;
        }

        Logger.info("osd info: " + osdInfo.toString());
        holder.osdInfo = osdInfo;
        // The pattern comes from the device's OSD block; the UTC zone keeps the phone's own time
        // zone out of the formatted text.
        holder.dateFormat = new SimpleDateFormat(osdInfo.getTimeFormatPattern(), Locale.ENGLISH);
        holder.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // One Date per window is created here and mutated by setOsdTime for every timestamp.
        holder.date = new Date();
        osdInfo.applyChannel(holder.tvChannel);
        osdInfo.applyTime(holder.tvTime);
        holder.tvChannel.refreshStroke();
        // The time text stays empty until the first setOsdTime call.
        holder.tvTime.setText("");
        holder.tvTime.refreshStroke();
        // Keeps status messages drawn above the OSD channel and time text.
        holder.tvStatus.bringToFront();
    }

    @Override
    public void onConnectTypeChanged(int connType) {
        appendDebugInfo("connect type: " + connType);
    }

    @Override
    public void setOsdTime(int channel, long time) {
        WindowHolder holder = getWindowHolder(channel);
        if (holder == null) {
            return;
        }
        // Timestamps arriving before setOsdInfo has run for this window are dropped, since the
        // holder has no format yet.
        if (holder.osdInfo != null) {
            holder.date.setTime(time);
            holder.tvTime.setText(holder.dateFormat.format(holder.date));
        }
    }

    @OnClick({R.id.iv_unlock, R.id.iv_h_channel, R.id.iv_h_back, R.id.iv_h_screen_size, R.id.iv_h_sound,
            R.id.iv_h_video_fps, R.id.iv_h_play, R.id.iv_h_record, R.id.iv_h_screenshot,
            R.id.iv_h_unlock, R.id.iv_h_unlock_1, R.id.iv_h_unlock_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Every landscape control except back restarts the toolbar's five-second auto-hide
            // before its own action runs.
            case R.id.iv_h_channel:
            case R.id.iv_h_play:
            case R.id.iv_h_record:
            case R.id.iv_h_screen_size:
            case R.id.iv_h_screenshot:
            case R.id.iv_h_sound:
            case R.id.iv_h_unlock:
            case R.id.iv_h_unlock_1:
            case R.id.iv_h_unlock_2:
            case R.id.iv_h_video_fps:
                showToolbar(true);
                break;
            default:
                break;
        }
        // Ids 1 to 8 belong to the portrait toolbar buttons created in initViews
        switch (view.getId()) {
            case R.id.iv_unlock:
                customLayout.showUnlockPanel();
                break;
            case R.id.iv_h_unlock:
                updateUnlockBar(!unlockBarVisible);
                break;
            case R.id.iv_h_video_fps:
                updateUnlockBar(false);
                showModePopup(ivHVideoFps);
                break;
            case 1:
            case R.id.iv_h_play: {
                ((PreviewContract.Presenter) getPresenter()).previewSwitch(currentPage);
                break;
            }
            case 3:
            case R.id.iv_h_record: {
                // The 2 s recordThrottle limits record toggling to one per window. Screenshot has
                // no such limit.
                if (recordThrottle.filter()) {
                    return;
                }
                PermissionHelper.requestStoragePermission(mContext, new PermissionCallback(mContext) {
                    @Override
                    public void onPermissionGranted() {
                        super.onPermissionGranted();
                        ((PreviewContract.Presenter) getPresenter()).recordSwitch();
                    }
                });
                break;
            }
            case 4:
            case R.id.iv_h_screenshot: {
                PermissionHelper.requestStoragePermission(mContext, new PermissionCallback(mContext) {
                    @Override
                    public void onPermissionGranted() {
                        super.onPermissionGranted();
                        ((PreviewContract.Presenter) getPresenter()).snapshot();
                    }
                });
                break;
            }
            case 5:
            case R.id.iv_h_channel: {
                // When AppConfig's getAscm is not 1, both channel buttons step to the next
                // channel; otherwise they open a channel picker anchored at the button that was
                // pressed.
                if (AppConfig.getInstance().getAscm() != 1) {
                    ((PreviewContract.Presenter) getPresenter()).nextChannel();
                    return;
                }
                if (view.getId() != R.id.iv_h_channel) {
                    showChannelPopup(channelButton);
                } else {
                    updateUnlockBar(false);
                    showChannelPopup(ivHChannel);
                }
                break;
            }
            case 2:
            case R.id.iv_h_sound:
                ((PreviewContract.Presenter) getPresenter()).listenSwitch();
                break;
            // Back in the landscape toolbar only rotates to portrait; it does not leave the page.
            case R.id.iv_h_back:
                orientationHelper.setPortrait(true);
                break;
            case R.id.iv_h_screen_size:
                // Toggles the stream type between 0 and 1 and applies it to every window; any
                // other current type leaves things unchanged.
                switch (((PreviewContract.Presenter) getPresenter()).getStreamType()) {
                    case 0:
                        ((PreviewContract.Presenter) getPresenter()).setStreamType(1);
                        refreshWindows(1);
                        break;
                    case 1:
                        ((PreviewContract.Presenter) getPresenter()).setStreamType(0);
                        refreshWindows(0);
                        break;
                    default:
                        break;
                }
                break;

            case 6:
                showModePopup(fpsButton);
                break;
            case 8:
                openPage(PlaybackActivity.class);
                break;
            case 7:
                // The enlarge button switches to landscape, which reaches refreshLayout through
                // the configuration change.
                orientationHelper.setPortrait(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((PreviewContract.Presenter) getPresenter()).previewSwitch(currentPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("PreviewActivity", "onPause");
        handlePause();
    }

    private void handlePause() {
        Logger.info("pause");
        // A pause is dropped when pauseThrottle filters it, which showLoading,
        // showImmersiveLoading, showNewPasswordDialog and the locked-screen resume path arrange by
        // calling filter() first.
        if (pauseThrottle.filter()) {
            Logger.info("filter");
            return;
        }
        // A pause caused by a system permission dialog must not stop the preview.
        if (permissionPending) {
            return;
        }
        handleStop();
    }

    private void handleStop() {
        Logger.info("stop");
        // onPause and onStop both reach this method, and stopThrottle decides whether a second
        // call close behind the first does anything.
        if (stopThrottle.filter()) {
            return;
        }
        // The lock-screen flags added for alarm launches are removed once the page stops.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        orientationHelper.disable();
        // Records whether preview should come back before stopping every window.
        checkPlayState(false);
        ((PreviewContract.Presenter) getPresenter()).previewAllSwitch(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("PreviewActivity", "onStop");
        handleStop();
        // Stops watching call state; onStart starts it again.
        callStateWatcher.stop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("PreviewActivity", "onDestroy");
        // Null when initData finished the screen before creating it.
        if (callStateWatcher != null) callStateWatcher.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("onResume");
        handleResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        callStateWatcher.start(this);
    }

    private void handleResume() {
        Logger.info("resume");
        // Resume is reached from onResume and from a gained window focus, and resumeThrottle drops
        // a second call within 500 ms.
        if (resumeThrottle.filter()) {
            Logger.info("filter");
            return;
        }
        orientationHelper.enable();
        // On a locked screen preview is not started: the window shows its play icon and the stop
        // and pause timers are triggered so the pauses that follow are handled by them.
        if (DeviceUtil.isScreenLocked()) {
            WindowHolder holder = getWindowHolder(currentPage);
            // Null before the grid has laid out the page's window.
            if (holder != null) {
                holder.tvSpeed.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.VISIBLE);
            }
            setPlaying(false);
            orientationHelper.disable();
            stopThrottle.filter();
            pauseThrottle.filter();
            Logger.info("锁屏情况下不允许自动预览");
            return;
        }
        if (null == device) return;
        ((PreviewContract.Presenter) getPresenter()).refreshPermission(currentPage);
        // checkPlayState(true) returns false only when pendingPlay was false, e.g. after the
        // password dialog, and then previews stay stopped for this resume.
        if (!checkPlayState(true)) {
            return;
        }
        ((PreviewContract.Presenter) getPresenter()).previewAllSwitch(true);
        // Below Android N the storage permission is requested on every resume that starts preview.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback(this));
        }
    }

    private void setupPlayer(final int position, final Device device) {
        MyGLSurfaceView surfaceView = new MyGLSurfaceView(mContext);
        // Size changes are reported with the device and position captured here.
        surfaceView.setOnViewSizeChangeListener((width, height) -> onViewSizeChanged(device, position, width, height));
        surfaceView.setOnSurfaceTouchEvent(new MyGLSurfaceView.OnSurfaceTouchEvent() {
            @Override
            public void onDoubleTap() {
                // Double tap flips showMode between 1 and 4; the value takes effect the next time
                // the adapter's span count is set.
                if (showMode == 1) {
                    showMode = 4;
                } else {
                    showMode = 1;
                }
            }

            @Override
            public void onDown() {
                orientationHelper.isPortrait();
            }
        });
        // Replaces whatever surface the slot held, e.g. the one built before an alarm switched
        // devices.
        surfaceViews.set(position, surfaceView);
        device.setConnectInner(false);
        ((PreviewContract.Presenter) getPresenter()).createView(position, device, surfaceView);
        ((PreviewContract.Presenter) getPresenter()).setCurrentPosition(position);
    }

    private void onViewSizeChanged(Device device, int position, int width, int height) {
        Logger.info("onChange: " + width + " : " + height);
        // Surface size is compared as a "width:height" string, e.g. "1920:1080", against the
        // device's stored screen info, so equal sizes do nothing.
        String screenInfo = width + ":" + height;
        if (!screenInfo.equals(device.getScreenInfo())) {
            // The update goes through DelayedRunner with no delay rather than running inside the
            // size callback.
            DelayedRunner.postDelayed(0, () -> onSurfaceSizeChanged(position, screenInfo));
        }
    }

    private void onSurfaceSizeChanged(int channel, String screenInfo) {
        ((PreviewContract.Presenter) getPresenter()).setWindowScale(channel, screenInfo);
        computeAspectHeight();
        refreshLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    private void refreshLayout() {
        // Orientation comes from orientationHelper, not from the new Configuration.
        boolean landscape = !orientationHelper.isPortrait();
        grid.setPTZEnabled(false);

        if (landscape) {
            enterFullScreen(null);
        } else {
            exitFullScreen(null);
        }
        // Screen size is read again after the full-screen change, because the visible frame
        // depends on it.
        readScreenSize();
        if (landscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Landscape gives the adapter the whole screen, hides the title bar, shows the overlay
            // with auto-hide, stretches the grid and applies the presenter's stream type.
            gridAdapter.setScreenSize(screenWidth, screenHeight);
            DisplayConfig.mode = 0;
            mTitlebar.setVisibility(View.GONE);
            rlHorizontalOperateLayout.setVisibility(View.VISIBLE);
            showToolbar(true);
            grid.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            reloadGrid();
            refreshWindows(((PreviewContract.Presenter) getPresenter()).getStreamType());
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Portrait gives the adapter windowHeight and screenWidth, restores the fixed-height
            // grid under the title bar and always applies stream type 0.
            gridAdapter.setScreenSize(windowHeight, screenWidth);
            DisplayConfig.mode = 1;
            mTitlebar.setVisibility(View.VISIBLE);
            rlHorizontalOperateLayout.setVisibility(View.GONE);
            showToolbar(false);
            RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
            gridParams.addRule(RelativeLayout.BELOW, R.id.publico_titlebar);
            grid.setLayoutParams(gridParams);
            reloadGrid();
            refreshWindows(0);
        }
        // Puts the grid back on the selected window without animation after the reload.
        grid.setCurrentPage(currentPage, false);
        // Child count is used as the window index range; the speed label gets 20 px side margins
        // in portrait and 80 px in landscape.
        for (int i = 0; i < grid.getChildCount(); i++) {
            WindowHolder holder = getWindowHolder(i);
            if (holder == null) {
                continue;
            }
            FrameLayout.LayoutParams speedParams = new FrameLayout.LayoutParams(holder.tvSpeed.getLayoutParams());

            speedParams.gravity = Gravity.BOTTOM | Gravity.END;
            speedParams.setMarginStart(orientationHelper.isPortrait() ? 20 : 80);
            speedParams.setMarginEnd(orientationHelper.isPortrait() ? 20 : 80);
            holder.tvSpeed.setLayoutParams(speedParams);
        }
        Logger.info("screen info: window high = " + windowHeight);
    }

    /**
     * Reloads the grid. The reload replaces the window views along with the holders cached on
     * them, and the device sends its OSD block only when the stream connects, so each window's
     * OSD info is kept and set again on the new holders.
     */
    private void reloadGrid() {
        List<DeviceOsdInfo> osdInfos = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            WindowHolder oldHolder = getWindowHolder(i);
            osdInfos.add(oldHolder == null ? null : oldHolder.osdInfo);
        }
        grid.reloadViews();
        for (int i = 0; i < osdInfos.size(); i++) {
            if (osdInfos.get(i) != null) {
                // A new holder starts with null osdInfo, so setOsdInfo's equality check does not
                // skip it.
                setOsdInfo(i, osdInfos.get(i));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back presses arriving within 800 ms of the previous one are consumed without effect;
            // otherwise landscape returns to portrait and portrait leaves the page.
            if (backThrottle.filter()) return true;
            if (!orientationHelper.isPortrait()) {
                orientationHelper.setPortrait(true);
            } else {
                finishAllowed = false;
                exitPage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showModePopup(View anchor) {
        // Any open mode popup is closed before a new one is built for the anchor.
        dismissModePopup();
        int fps = device.getFps();

        // The device's current fps value is passed as the selected entry; the chosen index goes to
        // the presenter as the new fps mode.
        modePopup = new OptionPopupWindow(getApplicationContext(), "",
                new int[]{R.drawable.btn_preview_mode_normal_selecter, R.drawable.btn_preview_mode_low_selecter, R.drawable.btn_preview_mode_pic_selecter},
                fps);
        modePopup.setItemSelectListener(this::setFpsMode);
        // The popup is not focusable, so it does not take focus from the activity window.
        modePopup.setFocusable(false);
        modePopup.toggleAtView(anchor);
    }

    private void setFpsMode(int mode) {
        ((PreviewContract.Presenter) getPresenter()).setFps(mode);
    }

    private void dismissModePopup() {
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
        }
    }

    private void showChannelPopup(View anchor) {
        dismissChannelPopup();
        // A new channel popup is built for each call, reading the current device.
        channelPopup = new ChannelPopupWindow(mContext, device);
        channelPopup.setChannelSelectListener(this::onChannelSelected);
        channelPopup.setFocusable(false);
        channelPopup.toggleAtView(anchor);
    }

    private void onChannelSelected(int channel) {
        ((PreviewContract.Presenter) getPresenter()).switchChannel(channel);
    }

    private void dismissChannelPopup() {
        if (channelPopup != null && channelPopup.isShowing()) {
            channelPopup.dismiss();
        }
    }

    private WindowHolder getWindowHolder(int index) {
        // Returns null when the grid has no item view at that index.
        ViewGroup container = (ViewGroup) grid.getItemView(index);
        if (container == null) {
            return null;
        }
        WindowHolder holder;
        // The holder is built once per container view and cached on its tag under the iv_item_add
        // key, so later calls skip the findViewById lookups; a grid reload creates containers
        // without the tag and therefore new holders.
        if (container.getTag(R.id.iv_item_add) == null) {
            holder = new WindowHolder();
            holder.ivAdd = container.findViewById(R.id.iv_item_add);
            holder.ivPlay = container.findViewById(R.id.iv_item_play);
            holder.ivRefresh = container.findViewById(R.id.iv_item_refresh);
            holder.progressBar = container.findViewById(R.id.progressbar);
            holder.tvStatus = container.findViewById(R.id.tv_status);
            holder.tvSpeed = container.findViewById(R.id.tv_speed);
            holder.tvChannel = container.findViewById(R.id.tv_channel);
            holder.tvTime = container.findViewById(R.id.tv_time);
            container.setTag(R.id.iv_item_add, holder);
        } else {
            holder = (WindowHolder) container.getTag(R.id.iv_item_add);
        }
        return holder;
    }

    private void updateUnlockBar(boolean visible) {
        unlockBarVisible = visible;
        Object tag = ivHUnlock.getTag();
        // A tag of true uses the simple unlock bar; a false or missing tag uses the keypad layout
        // and swaps the unlock icon.
        if (tag != null && (Boolean) ivHUnlock.getTag()) {
            llUnlockBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            previewHorizontalUnlockLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            ivHUnlock.setImageResource(visible ? R.drawable.btn_full_screen_unlock_select : R.drawable.play_full_unlock_selector);
        }
    }

    private void showToolbar(boolean show) {
        // Showing through this path always schedules the five-second auto-hide.
        setToolbarVisible(show, true);
    }

    private void setToolbarVisible(boolean visible, boolean autoHide) {
        // Any earlier hide timer is cancelled so only the most recent call decides when the
        // toolbar disappears.
        if (hideDisposable != null && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
        }
        if (visible && autoHide) {
            // After five seconds the timer, delivered on the main thread, calls
            // showToolbar(false); its disposable is stored on subscribe so the next call can
            // cancel it.
            Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver() {
                        @Override
                        public void onNext(Object value) {
                            onTimeout((Long) value);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            hideDisposable = d;
                        }

                        public void onTimeout(Long aLong) {
                            showToolbar(false);
                        }
                    });
        }
        toolbarVisible = visible;
        // The state flag is updated even when the views are not bound yet.
        if (llHorizontalToolbar == null) {
            return;
        }
        llHorizontalToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        ivHBack.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Before setDeviceInfo has set the tag, it counts as false, as in updateUnlockBar.
        if (Boolean.TRUE.equals(ivHUnlock.getTag())) {
            // The unlock bar is shown only when both the toolbar and the bar are meant to be
            // visible.
            llUnlockBar.setVisibility(visible && unlockBarVisible ? View.VISIBLE : View.GONE);
        } else {
            previewHorizontalUnlockLayout.setVisibility(visible && unlockBarVisible ? View.VISIBLE : View.GONE);
        }
        // Every show or hide closes both popups.
        dismissModePopup();
        dismissChannelPopup();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.info("onWindowFocusChanged: " + hasFocus);
        // Focus can change before the presenter exists.
        if (getPresenter() == null) return;
        // Gaining focus resumes only when isFirstPreviewing is false; losing focus always records
        // pendingPlay, and pauses only when isFirstPreviewing is true.
        if (hasFocus && !((PreviewContract.Presenter) getPresenter()).isFirstPreviewing()) {
            handleResume();
        }
        if (!hasFocus) {
            checkPlayState(false);
        }
        if (!hasFocus && ((PreviewContract.Presenter) getPresenter()).isFirstPreviewing()) {
            handlePause();
        }
    }

    private void exitPage() {
        // Leaving is refused while a hold-to-talk press is still active.
        if (!talkIdle) {
            Logger.info("filter");
            return;
        }
        // When this page is the task's only activity, the main tab screen is opened before
        // finishing so the app does not close.
        if (isTaskRoot()) {
            openActivity(MainTabActivity.class);
        }
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeMessage(MessageDeviceChangeEvent message) {
        Logger.info("onDeviceChangeMessage");
        // Only changes to this page's device count; they refresh permissions for window 0.
        if (device.getCid().equals(message.getUid())) {
            ((PreviewContract.Presenter) getPresenter()).refreshPermission(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("onNewIntent");
        // Each new intent allows showing over the lock screen, as alarm launches in initData do.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        AlarmMessageInfo alarmInfo = intent.getParcelableExtra("alarm_message_info");
        if (alarmInfo != null) {
            // An alarm for a device that is not known keeps the current one.
            Device alarmDevice = DeviceManager.findDevice(alarmInfo.getCid());
            if (alarmDevice != null) {
                device = alarmDevice;
                device.setCurrentChannel(alarmInfo.getChannel());
                device.update();
                setupPlayer(0, device);
                grid.reloadViews();
            }
        }
        ((PreviewContract.Presenter) getPresenter()).refreshPermission(currentPage);
    }

    private void readScreenSize() {
        // Returns before the views are bound.
        if (rlHorizontalOperateLayout == null) return;
        int screenH = AppConfig.getInstance().getAisSh();
        int screenW = AppConfig.getInstance().getAisSw();
        // A size stored in AppConfig wins when both values are positive; otherwise the visible
        // display frame is used.
        if (screenH > 0 && screenW > 0) {
            screenHeight = screenH;
            screenWidth = screenW;
        } else {
            Rect outRect = new Rect();
            rlHorizontalOperateLayout.getWindowVisibleDisplayFrame(outRect);
            if (orientationHelper.isPortrait()) {
                screenHeight = outRect.bottom;
                screenWidth = outRect.right;

            } else {
                // In landscape the frame's axes are swapped so screenWidth stays the short side,
                // e.g. right 2340 and bottom 1080 give screenHeight 2340 and screenWidth 1080.
                screenHeight = outRect.right;
                screenWidth = outRect.bottom;
            }
        }
        Logger.info("screenHigh = " + screenHeight + " screenWidth = " + screenWidth);
    }

    private int computeWindowHeight() {
        // Fallback height: screen width minus 50 dp, times 23/50 in integer math, e.g. 1080 px at
        // density 3 gives (1080 - 150) * 23 / 50 = 427.
        return (DensityUtils.getScreenWidth(this) - ScreenUtils.dp2PxInt(this, 50.0F)) * 23 / 50;
    }

    private boolean checkPlayState(boolean restore) {
        Logger.info("checkNeedPlay: " + restore + " need: " + pendingPlay);
        // Restore path: a stored false is consumed and blocks one restart; null or true is cleared
        // and allows it.
        if (restore) {
            if (pendingPlay != null && !pendingPlay) {
                pendingPlay = null;
                return false;
            }
            pendingPlay = null;
        } else {
            // Save path: only the first save after a restore records isFirstPreviewing, so a value
            // set by a dialog or the settings button survives the pause.
            if (pendingPlay == null) {
                pendingPlay = ((PreviewContract.Presenter) getPresenter()).isFirstPreviewing();
                Logger.info("need play = " + pendingPlay);
            }
        }
        return true;
    }

    private void refreshWindows(int screenMode) {
        Logger.info("refreshWindow: " + screenMode);
        for (MyGLSurfaceView view : surfaceViews) {
            if (view != null) {
                // Posting runs the change on the UI thread through each surface's message queue;
                // empty slots are skipped.
                view.post(() -> applyShowMode(view, screenMode));
            }
        }
    }

    private static void applyShowMode(MyGLSurfaceView view, int mode) {
        view.setShowMode(mode);
    }

    private void computeAspectHeight() {
        double aspectRatio = 0;
        if (!TextUtils.isEmpty(device.getScreenInfo())) {
            try {
                // Screen info is "width:height", so the ratio is height over width; "1920:1080"
                // with screenWidth 1080 gives 1080 * 1080 / 1920 = 607.
                String[] sizes = device.getScreenInfo().split(":");
                double widthRatio = Double.parseDouble(sizes[1]);
                double heightRatio = Double.parseDouble(sizes[0]);
                aspectRatio = widthRatio / heightRatio;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        if (aspectRatio > 0) {
            windowHeight = (int) (screenWidth * aspectRatio);
        } else {
            windowHeight = computeWindowHeight();
        }
        Logger.info("setWindowsHigh: " + windowHeight);
    }

    @Override
    public void showLoading() {
        // Calls filter() on pauseThrottle before the loader appears, ahead of the pause it may
        // cause.
        pauseThrottle.filter();
        super.showLoading();
    }

    @Override
    protected void showImmersiveLoading() {
        pauseThrottle.filter();
        super.showImmersiveLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(MessageNetworkChange messageNetworkChange) {
        Logger.info("onMessageReceive network: " + messageNetworkChange.isEnable());
        if (messageNetworkChange.isEnable()) {
            // When the network returns, preview is restarted only if the presenter reports
            // isFirstPreviewing.
            if (((PreviewContract.Presenter) getPresenter()).isFirstPreviewing()) {
                ((PreviewContract.Presenter) getPresenter()).rePreview();
            }
        }
    }

    private void openPage(Class<?> page) {
        Intent intent = new Intent(mContext, page);
        // The opened page receives the current device uid.
        intent.putExtra("intent_device_uid", device.getCid());
        mContext.startActivity(intent);
    }

    // Marks a permission request as pending so pause handling doesn't stop the preview meanwhile
    class PermissionCallback extends PermissionHelper.SimplePermissionCallback {
        /**
         * The flag is raised when the callback is built, which is before the permission request
         * starts.
         */
        PermissionCallback(Context context) {
            super(context);
            permissionPending = true;
        }

        @Override
        public void onPermissionGranted() {
            permissionPending = false;
        }

        @Override
        public void onPermissionsGranted(List<String> perms) {
            super.onPermissionsGranted(perms);
            permissionPending = false;
        }

        @Override
        public void onPermissionsDenied(List<String> perms) {
            super.onPermissionsDenied(perms);
            permissionPending = false;
        }
    }

    private void setupButton(ImageView btn, int resId, int id) {
        // A resource id of 0 means no image is set.
        if (resId != 0) {
            btn.setImageResource(resId);
        }
        btn.setId(id);
        // Portrait buttons share onViewClicked with the ButterKnife-bound landscape views.
        btn.setOnClickListener(this::onViewClicked);
    }

    private void checkForwarding() {
        // Adds a debug line when AppConfig's isAdff is on, and another when getAdptt differs from
        // 1000, showing the value in ms.
        if (AppConfig.getInstance().isAdff()) {
            appendDebugInfo("Forced forwarding");
        }
        int timeout = AppConfig.getInstance().getAdptt();
        if (timeout != 1000) {
            appendDebugInfo("P2P test timeout: " + timeout + "ms");
        }
    }

    private void appendDebugInfo(String message) {
        // Each message is added on its own line below the earlier ones, and the debug view becomes
        // visible on the first one.
        String now = tvDebugInfo.getText().toString();
        String updated = now + message + '\n';
        tvDebugInfo.setVisibility(View.VISIBLE);
        tvDebugInfo.setText(updated);
    }
}
