/*
 * Plays one local video file, passed in the "path" extra, on a GL surface through the presenter,
 * which reports play state, progress, times and sound state back through the view methods. When
 * the file name parses into overlay data, a channel label and a clock are drawn over the video.
 * updateTime then moves that clock forward from the file's timestamp by the playback time. The
 * bottom menu, seek bar and title bar show on touch and, in landscape, hide again after five
 * seconds, while portrait keeps them visible. Playback pauses in onPause, resumes in onResume and
 * is released in onDestroy.
 */
package com.taltalia.ubell.fileManage.view;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.fileManage.contract.LocalVideoContract;
import com.taltalia.ubell.fileManage.model.LocalVideoModel;
import com.taltalia.ubell.fileManage.presenter.LocalVideoPresenterImpl;
import com.taltalia.ubell.publico.base.SimpleObserver;
import com.taltalia.ubell.publico.base.TitlebarBaseActivity;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.DeviceOsdInfo;
import com.taltalia.ubell.publico.entity.FileItem;
import com.taltalia.ubell.publico.view.MyStrokeTextView;
import com.vimar.viewdoor.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FMLocalVideoPlayActivity extends TitlebarBaseActivity implements LocalVideoContract.LocalVideoView{
    @BindView(R.id.surface)
    MyGLSurfaceView surface;
    @BindView(R.id.iv_video_bg)
    ImageView ivVideoBg;
    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.sb_player)
    SeekBar sbPlayer;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.iv_menu_pause)
    ImageView ivMenuPause;
    @BindView(R.id.iv_menu_voice)
    ImageView ivMenuVoice;
    @BindView(R.id.ll_bottom_menu)
    LinearLayout llBottomMenu;
    @BindView(R.id.ll_seek_bar)
    LinearLayout llSeekBar;
    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;
    @BindView(R.id.fl_window)
    FrameLayout flWindow;
    @BindView(R.id.tv_channel)
    MyStrokeTextView tvChannel;
    @BindView(R.id.tv_time)
    MyStrokeTextView tvTime;

    /**
     * Last value the seek bar reported. onProgressChanged updates it on every change, including
     * those from setPlayProgress, and onStopTrackingTouch seeks to it.
     */
    private int progress = 0;
    /**
     * Pending auto-hide timer. Every call to toggleControls cancels it first, so only the latest
     * show starts a countdown.
     */
    private Disposable timerDisposable;
    /**
     * The state toggleControls last set; a touch on the background flips it.
     */
    private boolean menuVisible = false;
    private SimpleDateFormat timeFormat;
    /**
     * Stays null when the file name does not parse, and then the clock is never set or updated.
     */
    private DeviceOsdInfo timeOverlay = null;
    /**
     * One Date is reused for every clock update.
     */
    private Date currentDate;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @OnClick({R.id.iv_video_bg, R.id.iv_menu_pause, R.id.iv_menu_voice})
    public void onViewClicked(View view) {
        // Any click on these controls shows the menu again and restarts the five-second hide
        // before acting.
        toggleControls(true, true);
        switch (view.getId()) {
            // Tapping the video background and tapping the pause button both toggle playback.
            case R.id.iv_video_bg:
            case R.id.iv_menu_pause:
                ((LocalVideoContract.LocalVideoPresenter) getPresenter()).togglePlay();
                break;
            case R.id.iv_menu_voice:
                ((LocalVideoContract.LocalVideoPresenter) getPresenter()).toggleVoice();
                break;
            default:
                break;
        }
    }

    public LocalVideoContract.LocalVideoPresenter newPresenter() {
        return new LocalVideoPresenterImpl(new LocalVideoModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getIntent().getStringExtra("title_info"));
        mTitlebar.bringToFront();
        loadVideo();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener() {
        super.initListener();
        sbPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                progress = value;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ((LocalVideoContract.LocalVideoPresenter) getPresenter()).pausePlay();
                toggleControls(true, false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Returns early if the seek bar, presenter or bottom menu is already gone when
                // this callback arrives.
                if (seekBar == null || getPresenter() == null || llBottomMenu == null) return;
                // Playback resumes before the seek to the dragged value, and the controls get a
                // fresh five-second timer.
                toggleControls(true, true);
                ((LocalVideoContract.LocalVideoPresenter) getPresenter()).resumePlay();
                ((LocalVideoContract.LocalVideoPresenter) getPresenter()).seekTo(progress);
            }
        });
        // Touches on the background go to onTouchSurface.
        rlBackground.setOnTouchListener(this :: onTouchSurface);
    }

    private boolean onTouchSurface(View view, MotionEvent motionEvent) {
        // Only the down action counts, so one tap toggles once. Returning false leaves the event
        // for other handlers.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) toggleControls(!menuVisible, true);
        return false;
    }

    public void loadVideo() {
        // The extra holds a FileItem, not a plain path string; both its name and its path are used
        // below.
        FileItem item = (FileItem) getIntent().getSerializableExtra("path");

        // Parsed from the file name before playback starts; a null result means the name carried
        // no overlay data.
        timeOverlay = DeviceManager.parseMediaFileName(item.getName());
        ((LocalVideoContract.LocalVideoPresenter) getPresenter()).startPlay(item.getPath(), surface);
        if (timeOverlay != null) {
            // Locale.ENGLISH fixes the language of any text in the formatted time, whatever the
            // device setting.
            timeFormat = new SimpleDateFormat(timeOverlay.getTimeFormatPattern(), Locale.ENGLISH);
            currentDate = new Date();
            timeOverlay.applyChannel(tvChannel);
            timeOverlay.applyTime(tvTime);
            tvChannel.refreshStroke();
            tvTime.refreshStroke();
            // The clock first shows the file's own timestamp, before any playback time is added.
            currentDate.setTime(timeOverlay.getTimestamp());
            tvTime.setText(timeFormat.format(currentDate));
        }

    }

    @Override
    public void setTotalTime(String time) {
        tvTotal.setText(time);
    }

    @Override
    public void setCurrentTime(String time) {
        tvCurrent.setText(time);
    }

    @Override
    public void setPlayProgress(int progress) {
        sbPlayer.setProgress(progress);
    }

    @Override
    public void showPlayIcon() {
        ivMenuPause.setImageResource(R.drawable.vertical_preview_play_selector);
        ivVideoBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStopIcon() {
        ivVideoBg.setVisibility(View.GONE);
        ivMenuPause.setImageResource(R.drawable.vertical_preview_stop_selector);
    }

    @Override
    public void showPaused() {
        ivVideoBg.setVisibility(View.VISIBLE);
        ivMenuPause.setImageResource(R.drawable.vertical_preview_play_selector);
    }

    @Override
    public void showIdle() {
        ivVideoBg.setVisibility(View.VISIBLE);
        ivMenuPause.setImageResource(R.drawable.vertical_preview_play_selector);
    }

    @Override
    public void setVoiceState(boolean isVoiceOpen) {
        if (isVoiceOpen) {
            ivMenuVoice.setImageResource(R.drawable.vertical_preview_sound_selector);
        } else {
            ivMenuVoice.setImageResource(R.drawable.vertical_preview_mute_selector);
        }
    }

    @Override
    public void updateTime(int globalTime) {
        // Skipped without an overlay or when the timestamp is zero or less, so a file without a
        // usable start time never shows a running clock.
        if (timeOverlay == null || timeOverlay.getTimestamp() <= 0) return;
        // globalTime is multiplied by 1000 and added to the millisecond timestamp; a value of 90
        // gives timestamp + 90000, a minute and a half later.
        currentDate.setTime(timeOverlay.getTimestamp() + globalTime * 1000);
        tvTime.setText(timeFormat.format(currentDate));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lays out for the current orientation on return, then asks the presenter to resume what
        // onPause paused.
        updateOrientation(getResources().getConfiguration().orientation);
        ((LocalVideoContract.LocalVideoPresenter) getPresenter()).resumePlay();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("onConfigurationChanged");
        updateOrientation(newConfig.orientation);
    }

    /**
     * Landscape fills the screen with the video window and shows the controls with the hide timer.
     * Portrait centres the window at its own size, clears full screen and shows the controls with
     * no timer. Any other value changes only the surface's parent parameters.
     */
    public void updateOrientation(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                flWindow.setLayoutParams(layoutParams);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                toggleControls(true, true);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                flWindow.setLayoutParams(params);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                toggleControls(true, false);
                break;
            default:
                break;
        }
        // Runs for every orientation value, after flWindow's layout params are set, so the surface
        // picks up its parent's new size.
        surface.setParentParams();
    }

    /**
     * show picks the state and hasInterval adds a five-second hide. A hide request in portrait
     * returns after cancelling the timer, leaving menuVisible and the views unchanged. For
     * example, in landscape toggleControls(true, true) shows all three bars, and five seconds
     * later toggleControls(false, false) hides them.
     */
    private void toggleControls(boolean show, boolean hasInterval) {
        if (timerDisposable != null && !timerDisposable.isDisposed()) timerDisposable.dispose();
        // Controls are only hidden in landscape mode
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && !show) return;
        if (show && hasInterval) {
            // The timer runs on an io thread, but onNext is delivered on the main thread, where
            // the views can be changed.
            Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Keeps the handle so the next toggleControls call can cancel this
                            // countdown.
                            timerDisposable = d;
                        }

                        @Override
                        public void onNext(Object tick) {
                            toggleControls(false, false);
                        }
                    });
        }
        menuVisible = show;
        // After the views are unbound they are null, so a late timer only updates menuVisible.
        if (llBottomMenu == null) return;
        llBottomMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        llSeekBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mTitlebar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        ((LocalVideoContract.LocalVideoPresenter) getPresenter()).release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((LocalVideoContract.LocalVideoPresenter) getPresenter()).pausePlay();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fm_local_video_play;
    }
}
