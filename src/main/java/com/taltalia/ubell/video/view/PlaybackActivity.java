/*
 * Plays back a device's recorded video and shows a day's recordings, a seek bar over the time
 * range the presenter reports, and buttons for play, record, sound, snapshot and stream mode. The
 * activity is the view of a PlaybackPresenter: button, list, menu and seek bar input become
 * presenter calls, and the presenter calls back into the view methods to update widgets. onResume,
 * onPause and window focus changes all go through resumePlayback and pausePlayback, which use
 * needPlay to restore the playing state an interruption found. Rotation goes through
 * applyScreenLayout, which switches between a portrait layout with the list and a fullscreen one
 * with a toolbar that hides itself.
 */
package com.taltalia.ubell.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.DateUtils;
import com.taltalia.common.util.DelayTimer;
import com.taltalia.common.util.DelayedRunner;
import com.taltalia.common.util.DensityUtils;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.selector.SingleChoiceAdapter;
import com.taltalia.ubell.publico.base.SimpleObserver;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceActivity;
import com.taltalia.ubell.publico.entity.DeviceOsdInfo;
import com.taltalia.ubell.publico.entity.eventBus.MessageDeviceChangeEvent;
import com.taltalia.ubell.publico.entity.eventBus.MessageNetworkChange;
import com.taltalia.ubell.publico.sensor.rotate.OrientationHelper;
import com.taltalia.ubell.publico.util.AppConfig;
import com.taltalia.ubell.publico.util.DeviceUtil;
import com.taltalia.ubell.publico.util.ImageLoader;
import com.taltalia.ubell.publico.view.MyStrokeTextView;
import com.taltalia.ubell.publico.widget.DropDownMenu;
import com.taltalia.ubell.video.adapter.PlaybackRecordAdapter;
import com.taltalia.ubell.video.config.DisplayConfig;
import com.taltalia.ubell.video.contract.PlaybackContract;
import com.taltalia.ubell.video.model.PlaybackModel;
import com.taltalia.ubell.video.playback.PlaybackPresenter;
import com.vimar.viewdoor.R;
import com.wuhenzhizao.titlebar.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each presenter call casts getPresenter() to PlaybackContract.Presenter. The cast relies on
 * createPresenter returning the object built by createPlaybackPresenter.
 */
public class PlaybackActivity extends TitlebarBaseDeviceActivity implements PlaybackContract.View {

    @BindView(R.id.sv_window) MyGLSurfaceView svWindow;
    @BindView(R.id.iv_item_play) ImageView ivItemPlay;
    @BindView(R.id.iv_window) ImageView ivWindow;
    @BindView(R.id.fl_window) FrameLayout flWindow;
    @BindView(R.id.pb_load) ProgressBar pbLoad;
    @BindView(R.id.tv_status) TextView tvStatus;
    @BindView(R.id.tv_channel) MyStrokeTextView tvChannel;
    @BindView(R.id.tv_time) MyStrokeTextView tvTime;
    @BindView(R.id.iv_play) ImageView ivPlay;
    @BindView(R.id.iv_cut_lint_play) ImageView ivCutLintPlay;
    @BindView(R.id.iv_record) ImageView ivRecord;
    @BindView(R.id.iv_cut_lint_record) ImageView ivCutLintRecord;
    @BindView(R.id.iv_voice) ImageView ivVoice;
    @BindView(R.id.iv_cut_lint_voice) ImageView ivCutLintVoice;
    @BindView(R.id.iv_snapshot) ImageView ivSnapshot;
    @BindView(R.id.ch_record) Chronometer chRecord;
    @BindView(R.id.ll_recording_time) LinearLayout llRecordingTime;
    @BindView(R.id.tv_date) TextView tvDate;
    @BindView(R.id.iv_date_above) ImageView ivDateAbove;
    @BindView(R.id.iv_date_next) ImageView ivDateNext;
    @BindView(R.id.rv_record) RecyclerView rvRecord;
    @BindView(R.id.cl_date) ConstraintLayout clDate;
    @BindView(R.id.iv_h_record) ImageView ivHRecord;
    @BindView(R.id.iv_h_sound) ImageView ivHSound;
    @BindView(R.id.iv_h_screenshot) ImageView ivHScreenshot;
    @BindView(R.id.iv_h_play) ImageView ivHPlay;
    @BindView(R.id.ll_horizontal_toolbar) LinearLayout llHorizontalToolbar;
    @BindView(R.id.ll_control) LinearLayout llControl;
    @BindView(R.id.iv_h_screen_size) ImageView ivHScreenSize;
    @BindView(R.id.iv_fullscreen) ImageView ivFullscreen;

    @BindView(R.id.v_cut_line) View vCutLine;
    @BindView(R.id.ll_time) LinearLayout llTime;
    @BindView(R.id.tv_time_start) TextView tvTimeStart;
    @BindView(R.id.tv_time_end) TextView tvTimeEnd;
    @BindView(R.id.cl_no_record) ConstraintLayout clNoRecord;
    @BindView(R.id.sb_time) SeekBar sbTime;
    @BindView(R.id.iv_h_back) ImageView ivHBack;
    @BindView(R.id.ll_middle) LinearLayout llMiddle;
    @BindView(R.id.ddm_main) DropDownMenu ddmMain;

    private PlaybackRecordAdapter recordAdapter;
    private TimePickerView timePicker;
    private OrientationHelper orientationHelper;

    /**
     * Set when a PlaybackCallback is built and cleared when it gets any result. While it is set,
     * pausePlayback returns early, so the pause brought on by the permission dialog does not stop
     * the stream.
     */
    private boolean permissionDialogShowing = false;
    /**
     * The last value given to setControlsVisible. The fullscreen touch handler inverts it to
     * toggle the toolbar.
     */
    private boolean controlsVisible = false;

    /**
     * check() returning true drops the action. The filters guard record clicks, resume, pause and
     * the back key, with intervals of 2000, 500, 500 and 800.
     */
    private DelayTimer clickFilter = new DelayTimer(2000);
    private DelayTimer resumeFilter = new DelayTimer(500);
    private DelayTimer pauseFilter = new DelayTimer(500);
    private DelayTimer keyFilter = new DelayTimer(800);

    /**
     * The pending five second auto-hide timer. It is disposed before every visibility change, so
     * at most one timer is live.
     */
    private Disposable timerDisposable;

    /**
     * Three states. null means nothing is remembered; true or false is whether the presenter was
     * playing when the first interruption came, read once by the next resume.
     */
    private Boolean needPlay = null;
    private boolean canFinish = true;
    private List<QvMediaFile> mediaFiles = new ArrayList<>();
    private int screenHeight;
    private int screenWidth;
    private int windowHeight;
    /**
     * -1 until the presenter reports a state. It is kept so setPlayState can ignore a 0 that
     * arrives right after a 4.
     */
    private int playState = -1;
    /**
     * Changes only on info codes -100 and -101. While it holds -100, showPlayInfo drops codes 2,
     * 19 and 4.
     */
    private int playInfoState = -1;
    private DeviceOsdInfo osdInfo = null;
    /**
     * osdDateFormat and osdDate are set together in showOsdInfo, so updatePlayTime only needs to
     * check osdInfo.
     */
    private SimpleDateFormat osdDateFormat = null;
    private Date osdDate = null;
    /**
     * The day whose recordings are listed. The date picker, the previous and next arrows and
     * refresh all act on it.
     */
    private Date selectedDate = null;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    /**
     * Reused for every label update instead of allocating a new Date on each progress tick.
     */
    private Date tempDate = new Date();
    /**
     * Set when the activity is opened for one given recording. List updates from the presenter are
     * then ignored.
     */
    private boolean recordInfoMode = false;

    @Override
    public BasePresenter createPresenter() {
        return createPlaybackPresenter();
    }

    public PlaybackContract.Presenter createPlaybackPresenter() {
        return new PlaybackPresenter(new PlaybackModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Keeps the title bar above the video frame, which initData lays out directly below it.
        mTitlebar.bringToFront();
        // The adapter gets mediaFiles itself, so later updates refill this list in place and then
        // notify the adapter.
        recordAdapter = new PlaybackRecordAdapter(mediaFiles);
        rvRecord.setAdapter(recordAdapter);
        rvRecord.setLayoutManager(new LinearLayoutManager(context));
        // DensityUtils.systemUiVisibility is shared state. It is seeded with 1 when no navigation
        // bar is shown, and logUiVisibility keeps it current afterwards.
        if (!DensityUtils.isNavigationBarShown(this, getWindow())) {
            DensityUtils.systemUiVisibility = 1;
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(PlaybackActivity::logUiVisibility);
        initDropDownMenu();
        selectedDate = new Date();
        // The picker shows only year, month and day and starts on today. It is re-seeded from
        // selectedDate each time it is opened.
        timePicker = new TimePickerView.Builder(this, this::onDatePicked)
                .isCenterLabel(true).isCyclic(true).setLabel("-", "-", "", "", "", "")
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒，不需要的隐藏
                .setDate(DateUtils.toCalendar(selectedDate))
                .build();
    }

    private static void logUiVisibility(int visibility) {
        Logger.debug("setOnSystemUiVisibilityChangeListener: " + visibility);
        DensityUtils.systemUiVisibility = visibility;
    }

    /**
     * Passes the chosen day to the presenter, which is expected to load that day's recordings and
     * report them back through showMediaFiles.
     */
    private void onDatePicked(Date date, View view) {
        selectedDate = date;
        ((PlaybackContract.Presenter) getPresenter()).setDate(selectedDate);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Auto-rotation is enabled here. resumePlayback and pausePlayback then turn the sensor on
        // and off.
        orientationHelper = new OrientationHelper(this);
        orientationHelper.setAutoRotate(true);
        // A tapped row plays the file at that position in mediaFiles.
        recordAdapter.setOnItemClickListener(this::playRecordAt);

        sbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // -1 means no value is pending. onProgressChanged also fires for the presenter's own
            // setProgress calls, so a touch without any drag can still seek to the last value the
            // presenter set.
            int lastProgress = -1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lastProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The stream is paused while the thumb is dragged, so frames don't fight with the
                // moving bar.
                Logger.info("onStartTrackingTouch");
                ((PlaybackContract.Presenter) getPresenter()).pauseStream();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.info("onStopTrackingTouch");
                // Sends the final thumb value as the seek target. If no value arrived since the
                // last reset, only a log is written.
                if (lastProgress >= 0) {
                    ((PlaybackContract.Presenter) getPresenter()).seekTime(lastProgress);
                } else {
                    Logger.info("time error: " + lastProgress);
                }
                // Reset after every release so an old value can't be replayed by a later touch.
                lastProgress = -1;
            }
        });
        // Frame size changes from the surface may resize the video window; see onVideoSizeChanged.
        svWindow.setOnViewSizeChangeListener(this::onVideoSizeChanged);
    }

    private void playRecordAt(int position) {
        ((PlaybackContract.Presenter) getPresenter()).playMediaFile(mediaFiles.get(position));
    }

    @Override
    public void initData() {
        super.initData();
        // device is expected to be set by the base class before this runs. updateWindowHeight also
        // reads it.
        showTitleWithBack(device.getDeviceName());

        // Order matters: updateWindowHeight uses screenWidth, which updateScreenSize has just
        // filled in.
        updateScreenSize();
        updateWindowHeight();
        // In portrait the video frame spans the full width and takes the computed height, anchored
        // under the title bar.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, windowHeight);
        layoutParams.topToBottom = R.id.publico_titlebar;
        flWindow.setLayoutParams(layoutParams);

        // If a recording was passed in, the date bar, filter menu and list are hidden and the
        // presenter gets that item. Otherwise it runs in day-list mode.
        Serializable recordInfo = getIntent().getSerializableExtra("intent_record_info");
        if (recordInfo != null) {
            recordInfoMode = true;
            clDate.setVisibility(View.GONE);
            ddmMain.setVisibility(View.GONE);
            rvRecord.setVisibility(View.GONE);
            ((PlaybackContract.Presenter) getPresenter()).init(device, svWindow, (QvSearchMedia) recordInfo);
        } else {
            ((PlaybackContract.Presenter) getPresenter()).init(device, svWindow);
        }
    }

    @OnClick({R.id.iv_date_above, R.id.iv_date_next, R.id.iv_fullscreen, R.id.iv_h_back,
            R.id.iv_h_record, R.id.iv_h_sound, R.id.iv_h_screenshot, R.id.iv_h_play,
            R.id.iv_h_screen_size, R.id.iv_snapshot, R.id.iv_record, R.id.iv_voice,
            R.id.iv_play, R.id.iv_item_play, R.id.tv_date, R.id.tv_refresh})
    public void onViewClicked(View view) {
        // The fullscreen toolbar buttons first restart the five second auto-hide timer. The last
        // case needs no break.
        switch (view.getId()) {
            case R.id.iv_h_play:
            case R.id.iv_h_record:
            case R.id.iv_h_screen_size:
            case R.id.iv_h_screenshot:
            case R.id.iv_h_sound: showToolbar(true);
        }
        switch (view.getId()) {
            // Playback is stopped before the day changes so the old file doesn't keep playing
            // under a new list. The next arrow below works the same way.
            case R.id.iv_date_above:
                ((PlaybackContract.Presenter) getPresenter()).setPlaying(false);
                selectedDate = DateUtils.previousDay(selectedDate);
                ((PlaybackContract.Presenter) getPresenter()).setDate(selectedDate);
                break;
            case R.id.iv_date_next:
                ((PlaybackContract.Presenter) getPresenter()).setPlaying(false);
                selectedDate = DateUtils.nextDay(selectedDate);
                ((PlaybackContract.Presenter) getPresenter()).setDate(selectedDate);
                break;
            // Only the requested orientation is changed here. The layout switch follows in
            // onConfigurationChanged.
            case R.id.iv_fullscreen:
                orientationHelper.setPortrait(false);
                break;
            case R.id.iv_h_back:
                orientationHelper.setPortrait(true);
                break;
            case R.id.iv_play:
            case R.id.iv_h_play:
            case R.id.iv_item_play: ((PlaybackContract.Presenter) getPresenter()).togglePlay(); break;
            case R.id.iv_h_record:
            case R.id.iv_record: {
                // Repeated record taps inside the 2000 interval are dropped, so the recording
                // state can't flip twice from one burst of taps.
                if (clickFilter.check()) {
                    return;
                }
                // Recording starts or stops only once all requested permissions are granted.
                // Otherwise only permissionDialogShowing is cleared.
                PermissionHelper.requestPermission(context, new PlaybackCallback(context) {
                    @Override
                    public void onAllGranted() {
                        super.onAllGranted();
                        ((PlaybackContract.Presenter) getPresenter()).toggleRecording();
                    }
                });
            } break;
            case R.id.iv_h_screen_size: {
                // Switches between stream modes 0 and 1 and redraws the surface with the new mode.
                // Any other value is left unchanged.
                switch (((PlaybackContract.Presenter) getPresenter()).getStreamType()) {
                    case 0:
                        ((PlaybackContract.Presenter) getPresenter()).setStreamType(1);
                        refreshWindow(1);
                        break;
                    case 1:
                        ((PlaybackContract.Presenter) getPresenter()).setStreamType(0);
                        refreshWindow(0);
                        break;
                }
            } break;
            case R.id.iv_h_screenshot:
            case R.id.iv_snapshot:
                // The snapshot is taken only when every permission is granted. The result comes
                // back through showSnapshotResult.
                PermissionHelper.requestPermission(context, new PlaybackCallback(context) {
                    @Override
                    public void onAllGranted() {
                        super.onAllGranted();
                        ((PlaybackContract.Presenter) getPresenter()).snapshot();
                    }
                });
                break;
            case R.id.iv_h_sound:
            case R.id.iv_voice: ((PlaybackContract.Presenter) getPresenter()).toggleSound(); break;
            case R.id.tv_date:
                timePicker.setDate(DateUtils.toCalendar(selectedDate));
                timePicker.show();
                break;
            // Refresh reloads the same day by passing selectedDate to the presenter again.
            case R.id.tv_refresh:
                ((PlaybackContract.Presenter) getPresenter()).setDate(selectedDate);
                break;
        }
    }

    /**
     * Playing shows the stop image and stopped shows the play image, on both the portrait and
     * fullscreen buttons.
     */
    public void setPlayIcon(boolean playing) {
        if (playing) {
            ivPlay.setImageResource(R.drawable.vertical_preview_stop_selector);
            ivHPlay.setImageResource(R.drawable.play_full_stop_selector);
        } else {
            ivPlay.setImageResource(R.drawable.vertical_preview_play_selector);
            ivHPlay.setImageResource(R.drawable.play_full_play_selector);
        }
    }

    @Override
    public void setPlayState(int playState) {
        // After state 4, a 0 is ignored, so the loading spinner stays up until some other state
        // arrives.
        if (this.playState == 4 && playState == 0) {
            return;
        }
        this.playState = playState;
        // Maps each state to the UI. 0 and 5 show the stop icon with no overlay; 1 shows the play
        // icon; 2 also shows the central play button; 3 and 4 show the spinner with the stop icon.
        // Other values change nothing beyond the stored state.
        switch (playState) {
            case 0:
            case 5:
                ivItemPlay.setVisibility(View.GONE);
                pbLoad.setVisibility(View.GONE);
                setPlayIcon(true);
                break;
            case 1:
                ivItemPlay.setVisibility(View.GONE);
                pbLoad.setVisibility(View.GONE);
                setPlayIcon(false);
                break;
            case 2:
                ivItemPlay.setVisibility(View.VISIBLE);
                pbLoad.setVisibility(View.GONE);
                setPlayIcon(false);
                break;
            case 3:
            case 4:
                ivItemPlay.setVisibility(View.GONE);
                pbLoad.setVisibility(View.VISIBLE);
                setPlayIcon(true);
                break;
        }
    }

    @Override
    public void showPlayInfo(int playInfo) {
        Logger.info("showPlayInfo: " + playInfo);
        // A -100 mutes connection, buffering and code 4 messages until a -101 replaces it.
        if (playInfoState == -100 && (playInfo == 2 || playInfo == 19 || playInfo == 4)) {
            return;
        }
        // The status line is shown first and some cases hide it again. Codes -37, -29, 5 and any
        // unlisted code leave the text as it was but visible.
        tvStatus.setVisibility(View.VISIBLE);
        switch (playInfo) {
            case -37:
            case -29:
            case 5:
                break;
            case 2:
                tvStatus.setText(R.string.key_connecting);
                break;
            case 3:
                tvStatus.setText(R.string.key_connect_fail);
                break;
            case 4:
                tvStatus.setVisibility(View.GONE);
                break;
            case 6:
                tvStatus.setText("");
                break;
            case 19:
                tvStatus.setText(R.string.key_buffering);
                break;
            // -100 and -101 are the only codes stored in playInfoState. They hide or show an empty
            // status line.
            case -100:
                tvStatus.setVisibility(View.GONE);
                tvStatus.setText("");
                playInfoState = playInfo;
                break;
            case -101:
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText("");
                playInfoState = playInfo;
                break;
            case 100:
                tvStatus.setText(R.string.key_device_interrupt);
                break;
            case 101:
                tvStatus.setText(R.string.key_device_offline);
                break;
            case 102:
                tvStatus.setText(R.string.key_channel_offline);
                break;
            case 103:
                tvStatus.setText(R.string.key_device_busy);
                break;
            case 105:
                tvStatus.setText(R.string.key_device_feature_not_support);
                break;
            case 106:
                tvStatus.setText(R.string.key_unauthorized);
                break;
        }
    }

    @Override
    public void setSoundIcon(boolean soundOn) {
        if (soundOn) {
            ivVoice.setImageResource(R.drawable.vertical_preview_sound_selector);
            ivHSound.setImageResource(R.drawable.play_full_sound_selector);
        } else {
            ivVoice.setImageResource(R.drawable.vertical_preview_mute_selector);
            ivHSound.setImageResource(R.drawable.play_full_mute_selector);
        }
    }

    @Override
    public void setRecordingState(boolean recording) {
        ivRecord.setImageResource(recording ? R.drawable.play_video_btn_sel : R.drawable.vertical_preview_video_recording_selector);
        ivHRecord.setImageResource(recording ? R.drawable.btn_full_screen_record_select : R.drawable.play_full_video_selector);
        llRecordingTime.setVisibility(recording ? View.VISIBLE : View.GONE);
        // The base is reset on every call, so the chronometer counts from zero at each start.
        // Stopping also shows the save hint.
        chRecord.setBase(SystemClock.elapsedRealtime());
        if (recording) {
            chRecord.start();
        } else {
            chRecord.stop();
            showMessageRes(R.string.key_record_save_hint);
        }
    }

    @Override
    public void showSnapshotResult(int result) {
        // -1 shows a failure message and 1 shows a message that the file already exists. Any other
        // result counts as saved.
        switch (result) {
            case -1:
                showMessageRes(R.string.key_fail);
                break;
            case 1:
                showMessageRes(R.string.key_file_exist_hint);
                break;
            default:
                showMessageRes(R.string.key_picture_save_hint);
                break;
        }
    }

    @Override
    public void showOsdInfo(DeviceOsdInfo osdInfo) {
        // An equal OSD setting is skipped, which avoids rebuilding the formatter and reapplying
        // styles for repeated reports.
        if (this.osdInfo != null && this.osdInfo.equals(osdInfo)) {
            Logger.info("equal");
            return;
        }
        Logger.info("osd info: " + osdInfo.toString());
        this.osdInfo = osdInfo;
        // The device's time pattern drives the OSD clock text. updatePlayTime reuses this
        // formatter and osdDate on each progress tick.
        osdDateFormat = new SimpleDateFormat(osdInfo.getTimeFormatPattern(), Locale.ENGLISH);
        osdDate = new Date();
        osdInfo.applyChannel(tvChannel);
        osdInfo.applyTime(tvTime);
        // Keeps the status message drawn above the OSD labels that were just restyled.
        tvStatus.bringToFront();
    }

    public void updatePlayTime(long time) {
        // Before any OSD info arrives, progress ticks update only the seek bar and labels, not the
        // overlay clock.
        if (osdInfo != null) {
            tvTime.refreshStroke();
            tvChannel.refreshStroke();
            osdDate.setTime(time);
            tvTime.setText(osdDateFormat.format(osdDate));
        }
    }

    @Override
    public void setDateText(String formatDate) {
        tvDate.setText(formatDate);
    }

    @Override
    public void showMediaFiles(List<QvMediaFile> files) {
        if (recordInfoMode) {
            return;
        }
        // An empty list shows the no-record placeholder. INVISIBLE is used instead of GONE so the
        // layout doesn't jump.
        boolean isEmpty = files.isEmpty();
        clNoRecord.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        rvRecord.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        // Refilled in place so the list object shared with the adapter stays the same.
        mediaFiles.clear();
        mediaFiles.addAll(files);
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTimeRange(long start, long end, long current) {
        // The times are epoch milliseconds, since they go straight into Date.setTime.
        llTime.setVisibility(View.VISIBLE);
        tempDate.setTime(current);
        // The start label shows the current position, not the range start. The end label shows the
        // range end.
        tvTimeStart.setText(timeFormat.format(tempDate));
        tempDate.setTime(end);
        tvTimeEnd.setText(timeFormat.format(tempDate));
        // The bar's maximum is the range length in milliseconds. For example, 10:00:00 to 10:05:00
        // gives 300000.
        sbTime.setMax((int) (end - start));
        // Highlights the list row whose time span contains the current position.
        findRecordIndex(current);
    }

    @Override
    public void updateProgress(long current, int progress) {
        // The presenter supplies the bar position and the absolute time separately. The time
        // drives the start label and the OSD clock.
        sbTime.setProgress(progress);
        tempDate.setTime(current);
        tvTimeStart.setText(timeFormat.format(tempDate));
        updatePlayTime(current);
    }

    @Override
    public void setPlaybackVisible(boolean visible) {
        Logger.info("showMode: " + visible);
        int visibility = visible ? View.VISIBLE : View.GONE;
        ivPlay.setVisibility(visibility);
        ivCutLintPlay.setVisibility(visibility);
        ivHPlay.setVisibility(visibility);
        ivRecord.setVisibility(visibility);
        ivCutLintRecord.setVisibility(visibility);
        ivHRecord.setVisibility(visibility);
        ivVoice.setVisibility(visibility);
        ivCutLintVoice.setVisibility(visibility);
        ivHSound.setVisibility(visibility);
        // INVISIBLE keeps the time row's space, so the controls below don't move when playback is
        // hidden.
        llTime.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        ivItemPlay.setEnabled(visible);
        svWindow.setVisibility(visibility);
        // When playback is hidden, the still image view takes the surface's place, for example for
        // a file thumbnail.
        ivWindow.setVisibility(visible ? View.GONE : View.VISIBLE);
        ivHScreenSize.setVisibility(visibility);
        // The OSD labels are only hidden here. Showing them again is left to the OSD styling
        // calls.
        if (!visible) {
            tvTime.setVisibility(View.GONE);
            tvChannel.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFileThumbnail(QvMediaFile file, File snapshotPath) {
        // In day-list mode, the thumbnail's file is highlighted in the list.
        if (!recordInfoMode) {
            recordAdapter.setFilterName(file.getFileName());
            recordAdapter.notifyDataSetChanged();
        }
        // loadImage may return a bitmap at once or deliver it later through onSnapshotLoaded. Both
        // paths end in showSnapshot, which ignores null.
        showSnapshot(ImageLoader.getInstance(context).loadImage(0, snapshotPath.getAbsolutePath(), null, false, this::onSnapshotLoaded));
    }

    private void onSnapshotLoaded(Bitmap bitmap, String path) {
        showSnapshot(bitmap);
    }

    /**
     * Shows the image and resizes the video window to the image's aspect ratio, the same way a new
     * video frame size would.
     */
    private void showSnapshot(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ivWindow.setImageBitmap(bitmap);
        onVideoSizeChanged(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void setScreenSizeIcon(int showMode) {
        // Mode 1 shows the ratio icon. Every other mode shows the full-screen icon.
        switch (showMode) {
            case 1:
                ivHScreenSize.setImageResource(R.drawable.play_full_screen_ratio_selector);
                break;
            default:
                ivHScreenSize.setImageResource(R.drawable.play_full_screen_full_selector);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("onPause");
        // All pause paths share pausePlayback, so the filter and the permission check apply to
        // onPause as well.
        pausePlayback();
    }

    private void pausePlayback() {
        Logger.info("pause");
        // A pause right after showLoading or showImmersiveLoading touched this filter is dropped.
        if (pauseFilter.check()) {
            Logger.info("filter");
            return;
        }
        // A pause caused by the permission dialog is ignored so the stream keeps running behind
        // it.
        if (permissionDialogShowing) {
            return;
        }
        orientationHelper.disable();
        allowScreenOff();
        Logger.info("checkNeedPlay: false need: " + needPlay);
        // Records whether the stream was playing before it is stopped. The value is kept only if
        // nothing was recorded yet.
        checkNeedPlay(false);
        ((PlaybackContract.Presenter) getPresenter()).setPlaying(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("onResume");
        resumePlayback();
    }

    private void resumePlayback() {
        Logger.info("resume");
        // hideLoading touches this filter, so a resume right after the loading dialog closes is
        // dropped.
        if (resumeFilter.check()) {
            Logger.info("filter");
            return;
        }
        if (device == null) {
            return;
        }
        // Rotation is re-enabled even when the lock-screen check below stops autoplay.
        orientationHelper.enable();
        if (DeviceUtil.isScreenLocked()) {
            Logger.info("锁屏情况下不允许自动预览");
            return;
        }
        // Autoplay is skipped if the last interruption found the stream stopped; see
        // checkNeedPlay.
        if (!checkNeedPlay(true)) {
            return;
        }
        keepScreenOn();
        ((PlaybackContract.Presenter) getPresenter()).setPlaying(true);
        // On Android versions before N, permissions are requested on each resume. The callback
        // also sets permissionDialogShowing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            PermissionHelper.requestPermission(this, new PlaybackCallback(this));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout depends on the orientation OrientationHelper reports, so each configuration
        // change rebuilds it.
        applyScreenLayout();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void applyScreenLayout() {
        // Fullscreen means any orientation that OrientationHelper does not report as portrait.
        boolean showFullView = !orientationHelper.isPortrait();
        Logger.info("showOrHideFullScreenView: " + showFullView);
        if (showFullView) {
            hideSystemBar(null);
        } else {
            showSystemBar(null);
        }
        // Screen size is read again because the visible frame's width and height swap with the
        // orientation.
        updateScreenSize();
        if (showFullView) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // DisplayConfig.mode is a static that other code may read: 0 in fullscreen, 1 in
            // portrait.
            DisplayConfig.mode = 0;
            mTitlebar.setVisibility(View.GONE);
            llControl.setPadding(DensityUtils.dp2px(context, 10.0f), 0, DensityUtils.dp2px(context, 10.0f), DensityUtils.dp2px(context, 10.0f));
            llHorizontalToolbar.setVisibility(View.VISIBLE);
            llTime.setBackgroundResource(R.drawable.publico_background_gray);
            ivHBack.setVisibility(View.VISIBLE);
            // Entering fullscreen shows the toolbar and starts its five second auto-hide timer.
            showToolbar(true);
            // Only in fullscreen does a tap on the video toggle the toolbar. The listener is
            // removed again in portrait.
            flWindow.setOnTouchListener(this::onWindowTouch);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            flWindow.setLayoutParams(layoutParams);
            // Fullscreen keeps the presenter's stream mode; portrait always uses mode 0.
            refreshWindow(((PlaybackContract.Presenter) getPresenter()).getStreamType());
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DisplayConfig.mode = 1;
            mTitlebar.setVisibility(View.VISIBLE);
            llControl.setPadding(0, 0, 0, 0);
            llHorizontalToolbar.setVisibility(View.GONE);
            llTime.setBackgroundResource(android.R.color.transparent);
            ivHBack.setVisibility(View.GONE);
            showToolbar(false);
            llControl.setVisibility(View.VISIBLE);
            // Restores the fixed portrait height below the title bar, as in initData.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, windowHeight);
            layoutParams.topToBottom = R.id.publico_titlebar;
            flWindow.setLayoutParams(layoutParams);
            flWindow.setOnTouchListener(null);
            refreshWindow(0);
        }
        // The OSD text sizes depend on the frame size, so they are reapplied after either layout.
        if (osdInfo != null) {
            osdInfo.applyTime(tvTime);
            osdInfo.applyChannel(tvChannel);
        }
        Logger.info("screen info: " + "window high = " + windowHeight);
    }

    /**
     * Returns false so the touch still reaches any other handler of the video frame.
     */
    private boolean onWindowTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showToolbar(!controlsVisible);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Inside the 800 filter it does nothing; in landscape it returns
        // to portrait; otherwise it leaves the page.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (keyFilter.check()) {
                return true;
            }
            if (!orientationHelper.isPortrait()) {
                orientationHelper.setPortrait(true);
            } else {
                exitPage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showToolbar(boolean show) {
        setControlsVisible(show, true);
    }

    private void setControlsVisible(boolean visible, boolean needDismiss) {
        // Any pending hide timer is cancelled first, so an earlier timer can't hide controls that
        // were just shown again.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        // Only showing with needDismiss starts a timer. Hiding never does, and showToolbar always
        // passes needDismiss as true.
        if (visible && needDismiss) {
            // hide the controls again after 5 seconds
            Observable.timer(5L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver() {
                @Override
                public void onNext(Object o) {
                    hideToolbar((Long) o);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // The disposable is stored so the next visibility change can cancel this
                    // timer.
                    timerDisposable = d;
                }

                public void hideToolbar(Long l) {
                    PlaybackActivity.this.showToolbar(false);
                }
            });
        }
        controlsVisible = visible;
        // Returns when the bound views are not there; controlsVisible has already been updated
        // above.
        if (llHorizontalToolbar == null) {
            return;
        }
        llControl.setVisibility(visible ? View.VISIBLE : View.GONE);
        ivHBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.info("onWindowFocusChanged: " + hasFocus);
        // Focus can change before the presenter exists, so presenter calls are skipped until then.
        if (getPresenter() == null) {
            return;
        }
        // Regaining focus while stopped tries to resume. resumePlayback's own checks decide
        // whether it really plays.
        if (hasFocus && !((PlaybackContract.Presenter) getPresenter()).isPlaying()) {
            resumePlayback();
        }
        // Runs before pausePlayback so needPlay captures the playing state before the presenter is
        // told to stop.
        if (!hasFocus) {
            checkNeedPlay(false);
        }
        if (!hasFocus && ((PlaybackContract.Presenter) getPresenter()).isPlaying()) {
            pausePlayback();
        }
    }

    private void exitPage() {
        if (!canFinish) {
            Logger.info("filter");
            return;
        }
        // If this is the task's only activity, the main tab screen is opened first so Back doesn't
        // leave the app.
        if (isTaskRoot()) {
            openActivity(MainTabActivity.class);
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeMessage(MessageDeviceChangeEvent event) {
        Logger.info("onDeviceChangeMessage");
        // Reacts only to changes for the device shown here, by matching its cid to the event uid.
        if (device.getCid().equals(event.getUid())) {
            ((PlaybackContract.Presenter) getPresenter()).checkPlayPermission();
        }
    }

    /**
     * Keeps the screen on during playback and lets the window show over the lock screen.
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Clears only the keep-on and turn-on flags.
     */
    private void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private void updateScreenSize() {
        int screenH = AppConfig.getInstance().getAisSh();
        int screenW = AppConfig.getInstance().getAisSw();
        // Prefers the size stored in AppConfig when both values are positive. Otherwise it
        // measures the visible window frame.
        if (screenH > 0 && screenW > 0) {
            screenHeight = screenH;
            screenWidth = screenW;
        } else {
            View decorView = getWindow().getDecorView();
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // In landscape the frame's right and bottom are swapped, so screenWidth and
            // screenHeight stay in portrait terms.
            if (orientationHelper.isPortrait()) {
                screenHeight = rect.bottom;
                screenWidth = rect.right;
            } else {
                screenHeight = rect.right;
                screenWidth = rect.bottom;
            }
        }
        Logger.info("screenHigh = " + screenHeight + " screenWidth = " + screenWidth);
    }

    /**
     * Fallback height when the device has no stored aspect ratio. It takes 23/50 of the screen
     * height minus 50dp, for example (2340 − 150) × 23 / 50 = 1007 px at density 3.
     */
    private int calcWindowHeight() {
        int screenHeight = DensityUtils.getScreenHeight(this);
        int statusHeight = ScreenUtils.dp2PxInt(this, 50f);
        int playHeight = screenHeight - statusHeight;
        return playHeight * 23 / 50;
    }

    /**
     * Returns false only to stop an autoplay. A pause (false) stores whether the presenter is
     * playing, unless a value is already stored. A resume (true) clears the stored value and
     * returns false if it was false. Example: playing, then focus lost and onPause gives needPlay
     * = true, and the resume plays; stopped, then paused gives false, and the resume returns
     * false.
     */
    private boolean checkNeedPlay(boolean isPlay) {
        Logger.info("checkNeedPlay: " + isPlay + " need: " + needPlay);
        if (isPlay) {
            if (needPlay != null && !needPlay) {
                needPlay = null;
                return false;
            }
            needPlay = null;
        } else {
            if (needPlay == null) {
                needPlay = ((PlaybackContract.Presenter) getPresenter()).isPlaying();
                Logger.info("need play = " + needPlay);
            }
        }
        return true;
    }

    private void refreshWindow(int showMode) {
        Logger.info("refreshWindow: " + showMode);
        // Posted to the surface's queue so the mode is applied on a later pass of the UI thread,
        // after the layout change that was just made.
        svWindow.post(() -> applyShowMode(showMode));
    }

    private void applyShowMode(int showMode) {
        svWindow.setShowMode(showMode);
    }

    private void updateWindowHeight() {
        double deviceSizeScale = 0;
        // The device's stored scale is height divided by width as text. Empty or unparsable text
        // falls back to calcWindowHeight.
        if (!TextUtils.isEmpty(device.getScreenPlaybackInfo())) {
            try {
                deviceSizeScale = Double.parseDouble(device.getScreenPlaybackInfo());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        // For example, screenWidth 1080 and scale 0.5625 give a window height of 607.
        if (deviceSizeScale > 0) {
            windowHeight = (int) (screenWidth * deviceSizeScale);
        } else {
            windowHeight = calcWindowHeight();
        }
        Logger.info("setWindowsHigh: " + windowHeight);
    }

    // region 拦截重复
    @Override
    public void showLoading() {
        // The result is discarded; the call only touches the pause filter, so an onPause caused by
        // the loading dialog can be dropped as a repeat.
        pauseFilter.check();
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        // Touches the resume filter the same way, so a focus-driven resume right after the loading
        // dialog closes is dropped.
        resumeFilter.check();
        super.hideLoading();
    }

    @Override
    protected void showImmersiveLoading() {
        // The immersive loading dialog touches the pause filter just like showLoading.
        pauseFilter.check();
        super.showImmersiveLoading();
    }
    // endregion

    private void findRecordIndex(long currentTime) {
        // The list is scanned on an I/O thread and the match is applied on the main thread. The
        // observer gets either an index or -1.
        Observable.create(emitter -> searchRecordIndex(currentTime, emitter)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver() {
            @Override
            public void onNext(Object o) {
                showRecordName((Integer) o);
            }

            public void showRecordName(Integer index) {
                // -1 clears the highlight. Any other index is a position in mediaFiles, unless the
                // list has shrunk since the search.
                recordAdapter.setFilterName(index >= 0 && index < mediaFiles.size() ? mediaFiles.get(index).getFileName() : "");
                recordAdapter.notifyDataSetChanged();
            }
        });
    }

    //找到目前对应的录像位置
    private void searchRecordIndex(long currentTime, ObservableEmitter emitter) throws Exception {
        // Spans are half-open and the first match wins. With files 10:00–10:05 and 10:05–10:10, a
        // time of 10:05:00 matches the second file.
        for (int i = 0; i < mediaFiles.size(); i++) {
            QvMediaFile media = mediaFiles.get(i);
            if (currentTime >= media.getStartTime().parseTime() && currentTime < media.getEndTime().parseTime()) {
                emitter.onNext(i);
                emitter.onComplete();
                return;
            }
        }
        Logger.debug("no found target file!");
        // No containing file gives -1, which clears the list highlight.
        emitter.onNext(-1);
        emitter.onComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(MessageNetworkChange messageNetworkChange) {
        Logger.info(("onMessageReceive") + " network: " + messageNetworkChange.isEnable());
        // When the network comes back, only a stream that was playing is restarted.
        if (messageNetworkChange.isEnable() && ((PlaybackContract.Presenter) getPresenter()).isPlaying()) {
            ((PlaybackContract.Presenter) getPresenter()).restartPlay();
        }
    }

    /**
     * Builds two filter tabs, each with a single-choice list. The tab names and the popup lists
     * are added in the same order, so tab i opens list i.
     */
    private void initDropDownMenu() {
        final List<View> popupViews = new ArrayList<>();
        List<String> tabList = new ArrayList<>();
        //tab
        tabList.add(getString(R.string.key_video));
        tabList.add(getString(R.string.key_all));
        //第一个子listview
        final ListView videoTypeListView = new ListView(context);
        // First tab: position 0 is video and 1 is picture. The position goes to setRecordFileType.
        String[] videoTypeStrList = new String[]{getString(R.string.key_video), getString(R.string.key_picture)};
        videoTypeListView.setDividerHeight(1);
        SingleChoiceAdapter videoTypeAdapter = new SingleChoiceAdapter(context, videoTypeStrList, 0);
        videoTypeListView.setAdapter(videoTypeAdapter);

        //第二个子listview
        final ListView videoCauseListView = new ListView(context);
        // Second tab: all, motion alarm and manual, at positions 0, 1 and 2. The position goes to
        // setRecordMediaType.
        String[] videoCauseStrList = new String[]{getString(R.string.key_all)
                , getString(R.string.key_alarm_motion)
                , getString(R.string.key_hand)};
        videoCauseListView.setDividerHeight(1);
        SingleChoiceAdapter videoCauseAdapter = new SingleChoiceAdapter(context, videoCauseStrList, 0);
        videoCauseListView.setAdapter(videoCauseAdapter);
        //顺便给listview设置点击事件
        popupViews.add(videoTypeListView);
        popupViews.add(videoCauseListView);

        videoTypeListView.setOnItemClickListener((parent, view, position, id) ->
                onFirstTabItemSelected(videoTypeAdapter, videoTypeStrList, parent, view, position, id));
        videoCauseListView.setOnItemClickListener((parent, view, position, id) ->
                onSecondTabItemSelected(videoCauseAdapter, videoCauseStrList, parent, view, position, id));

        //View和tab加入menu类
        ddmMain.setDropDownMenu(tabList, popupViews);
    }

    /**
     * Marks the chosen row, copies its text to the tab, closes the menu and passes the raw
     * position to the presenter.
     */
    private void onFirstTabItemSelected(SingleChoiceAdapter videoTypeAdapter, String[] videoTypeStrList, AdapterView<?> parent, View view, int position, long id) {
        videoTypeAdapter.setSelectedPosition(position);
        videoTypeAdapter.notifyDataSetChanged();
        ddmMain.setTabText(videoTypeStrList[position]);
        ddmMain.closeMenu();
        ((PlaybackContract.Presenter) getPresenter()).setRecordFileType(position);
    }

    /**
     * Same flow as the first tab, for the record-cause filter.
     */
    private void onSecondTabItemSelected(SingleChoiceAdapter videoCauseAdapter, String[] videoCauseStrList, AdapterView<?> parent, View view, int position, long id) {
        videoCauseAdapter.setSelectedPosition(position);
        videoCauseAdapter.notifyDataSetChanged();
        ddmMain.setTabText(videoCauseStrList[position]);
        ddmMain.closeMenu();
        ((PlaybackContract.Presenter) getPresenter()).setRecordMediaType(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_playback;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Empties the list, clears the highlight and the still image, and hides the time row while
     * keeping its space.
     */
    @Override
    public void clearRecords() {
        mediaFiles.clear();
        recordAdapter.setFilterName("");
        recordAdapter.notifyDataSetChanged();
        ivWindow.setImageBitmap(null);
        llTime.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides both the list and the no-record placeholder, for example while new results are
     * loading.
     */
    @Override
    public void hideRecordList() {
        clNoRecord.setVisibility(View.INVISIBLE);
        rvRecord.setVisibility(View.INVISIBLE);
    }

    private void onVideoSizeChanged(int videoWidth, int videoHeight) {
        String deviceSizeScale = "";
        // The aspect ratio is height divided by width: a 1920×1080 frame gives "0.5625".
        double ratio = videoHeight * 1.0 / videoWidth;
        try {
            deviceSizeScale = String.valueOf(ratio);
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.info("onChange: " + videoWidth + " : " + videoHeight + " : " + deviceSizeScale);
        // The same ratio as the device already stores means nothing to do, so a steady stream
        // doesn't relayout on every size report.
        if (deviceSizeScale.equals(device.getScreenPlaybackInfo())) {
            return;
        }
        String scaleFinal = deviceSizeScale;
        // Posted instead of run directly, so the relayout happens after the current callback
        // returns.
        DelayedRunner.postDelayed(0, () -> applySizeRatio(scaleFinal));
    }

    /**
     * Hands the new scale to the presenter, then recomputes windowHeight from the device's stored
     * scale and rebuilds the layout.
     */
    private void applySizeRatio(String sizeScale) {
        ((PlaybackContract.Presenter) getPresenter()).setWindowScale(sizeScale);
        updateWindowHeight();
        applyScreenLayout();
    }

    /**
     * Permission callback that ties the permission dialog to permissionDialogShowing. Subclasses
     * add their action to onAllGranted after calling super.
     */
    class PlaybackCallback extends PermissionHelper.DelayedActionTask {
        PlaybackCallback(Context context) {
            super(context);
            // Set as soon as the callback is built, before the dialog appears, so the pause the
            // dialog causes is already ignored.
            permissionDialogShowing = true;
        }

        @Override
        public void onAllGranted() {
            permissionDialogShowing = false;
        }

        @Override
        public void onGranted(List<String> grantedPermissions) {
            super.onGranted(grantedPermissions);
            permissionDialogShowing = false;
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            super.onDenied(deniedPermissions);
            permissionDialogShowing = false;
        }
    }
}
