/*
 * Binds the preview screen's views from an inflated hierarchy onto fields of a PreviewActivity,
 * routes clicks on twelve of them to its onViewClicked method, and undoes all of that in unbind.
 * The constructor first lets the superclass bind its own views. It then looks up each view by
 * resource ID. Views that also get a click listener are kept in private fields of this binding so
 * their listeners can be removed later. The activity reference is the shared state: it is set on
 * construction and cleared in unbind, so a binding can be unbound only once, and only after it was
 * built.
 */
package com.taltalia.ubell.video.view;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.ubell.publico.view.MyChannelImageView;
import com.taltalia.ubell.publico.widget.MyMenuScrollPanel;
import com.taltalia.ubell.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.ubell.video.widget.CustomLayout;
import com.taltalia.ubell.video.widget.PreviewHorizontalUnlockLayout;
import com.taltalia.ubell.video.widget.PreviewVerticalUnlockLayout;
import com.vimar.viewdoor.R;

/**
 * Extends the title bar binding, so the superclass binds its own views before any of the ones here
 * and is unbound after them.
 */
public class PreviewActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {

    /**
     * Target of the binding; non-null means still bound. unbind reads it to detect a second call
     * and then sets it to null.
     */
    private PreviewActivity activity;
    /**
     * These twelve fields hold the views that got a click listener in the constructor. They are
     * the same objects as the matching activity fields, but are kept here so unbind can still
     * reach them after it has nulled those activity fields.
     */
    private View unlockView;
    private View hBackView;
    private View hPlayView;
    private View hSoundView;
    private View hRecordView;
    private View hScreenshotView;
    private View hScreenSizeView;
    private View hChannelView;
    private View hVideoFpsView;
    private View hUnlockView;
    private View hUnlock1View;
    private View hUnlock2View;

    /**
     * Must run on a hierarchy that contains every ID below. Each lookup is required: Butter
     * Knife's Utils throws an IllegalStateException, naming the field from the description string,
     * if an ID is absent or the view has the wrong type. In that case binding stops at that line.
     */
    public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
        super(target, source);
        this.activity = target;
        // Plain field binding: found and cast in one call, with no listener attached.
        target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", PagedDragDropGrid.class);
        // For clickable views, lookup and cast are split so the untyped View can also be stored
        // here and given a listener. The description names both the field and the method, so a
        // failure message covers both uses.
        View unlockView = Utils.findRequiredView(source, R.id.iv_unlock, "field 'ivUnlock' and method 'onViewClicked'");
        target.ivUnlock = Utils.castView(unlockView, R.id.iv_unlock, "field 'ivUnlock'", ImageView.class);
        this.unlockView = unlockView;
        // DebouncingOnClickListener ignores further clicks until the main thread has processed a
        // re-enable posted after the last accepted click, so a fast double tap reaches the
        // activity once.
        unlockView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this constructor forwards to this same method, so the activity
                // has to tell the buttons apart by the clicked view it receives.
                target.onViewClicked(v);
            }
        });
        target.rlUnlock = Utils.findRequiredViewAsType(source, R.id.rl_unlock, "field 'rlUnlock'", RelativeLayout.class);
        target.ivTalk = Utils.findRequiredViewAsType(source, R.id.iv_talk, "field 'ivTalk'", ImageView.class);
        target.tvPressTalk = Utils.findRequiredViewAsType(source, R.id.tv_press_talk, "field 'tvPressTalk'", TextView.class);
        target.rlTalk = Utils.findRequiredViewAsType(source, R.id.rl_talk, "field 'rlTalk'", RelativeLayout.class);
        target.llOperatorLayout = Utils.findRequiredViewAsType(source, R.id.ll_operator_layout, "field 'llOperatorLayout'", LinearLayout.class);
        target.customLayout = Utils.findRequiredViewAsType(source, R.id.custom_layout, "field 'customLayout'", CustomLayout.class);
        target.previewVerticalUnlockLayout = Utils.findRequiredViewAsType(source, R.id.pvUnlock, "field 'previewVerticalUnlockLayout'", PreviewVerticalUnlockLayout.class);
        // The horizontal toolbar buttons from here on follow the same pattern: find, cast into the
        // activity field, store here, attach a debounced listener.
        View hBackView = Utils.findRequiredView(source, R.id.iv_h_back, "field 'ivHBack' and method 'onViewClicked'");
        target.ivHBack = Utils.castView(hBackView, R.id.iv_h_back, "field 'ivHBack'", ImageView.class);
        this.hBackView = hBackView;
        hBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View hPlayView = Utils.findRequiredView(source, R.id.iv_h_play, "field 'ivHPlay' and method 'onViewClicked'");
        target.ivHPlay = Utils.castView(hPlayView, R.id.iv_h_play, "field 'ivHPlay'", ImageView.class);
        this.hPlayView = hPlayView;
        hPlayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View hSoundView = Utils.findRequiredView(source, R.id.iv_h_sound, "field 'ivHSound' and method 'onViewClicked'");
        target.ivHSound = Utils.castView(hSoundView, R.id.iv_h_sound, "field 'ivHSound'", ImageView.class);
        this.hSoundView = hSoundView;
        hSoundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View hRecordView = Utils.findRequiredView(source, R.id.iv_h_record, "field 'ivHRecord' and method 'onViewClicked'");
        target.ivHRecord = Utils.castView(hRecordView, R.id.iv_h_record, "field 'ivHRecord'", ImageView.class);
        this.hRecordView = hRecordView;
        hRecordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View hScreenshotView = Utils.findRequiredView(source, R.id.iv_h_screenshot, "field 'ivHScreenshot' and method 'onViewClicked'");
        target.ivHScreenshot = Utils.castView(hScreenshotView, R.id.iv_h_screenshot, "field 'ivHScreenshot'", ImageView.class);
        this.hScreenshotView = hScreenshotView;
        hScreenshotView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View hScreenSizeView = Utils.findRequiredView(source, R.id.iv_h_screen_size, "field 'ivHScreenSize' and method 'onViewClicked'");
        target.ivHScreenSize = Utils.castView(hScreenSizeView, R.id.iv_h_screen_size, "field 'ivHScreenSize'", ImageView.class);
        this.hScreenSizeView = hScreenSizeView;
        hScreenSizeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View hChannelView = Utils.findRequiredView(source, R.id.iv_h_channel, "field 'ivHChannel' and method 'onViewClicked'");
        // Cast to the custom MyChannelImageView type, so the view at this ID must be that class or
        // a subclass, otherwise castView throws.
        target.ivHChannel = Utils.castView(hChannelView, R.id.iv_h_channel, "field 'ivHChannel'", MyChannelImageView.class);
        this.hChannelView = hChannelView;
        hChannelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View hVideoFpsView = Utils.findRequiredView(source, R.id.iv_h_video_fps, "field 'ivHVideoFps' and method 'onViewClicked'");
        target.ivHVideoFps = Utils.castView(hVideoFpsView, R.id.iv_h_video_fps, "field 'ivHVideoFps'", ImageView.class);
        this.hVideoFpsView = hVideoFpsView;
        hVideoFpsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View hUnlockView = Utils.findRequiredView(source, R.id.iv_h_unlock, "field 'ivHUnlock' and method 'onViewClicked'");
        target.ivHUnlock = Utils.castView(hUnlockView, R.id.iv_h_unlock, "field 'ivHUnlock'", ImageView.class);
        this.hUnlockView = hUnlockView;
        hUnlockView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llUnlockBar = Utils.findRequiredViewAsType(source, R.id.ll_unlock_bar, "field 'llUnlockBar'", LinearLayout.class);
        target.ivHTalk = Utils.findRequiredViewAsType(source, R.id.iv_h_talk, "field 'ivHTalk'", ImageView.class);
        target.llHorizontalToolbar = Utils.findRequiredViewAsType(source, R.id.ll_horizontal_toolbar, "field 'llHorizontalToolbar'", LinearLayout.class);
        target.llHButton = Utils.findRequiredViewAsType(source, R.id.ll_h_btn, "field 'llHButton'", LinearLayout.class);
        target.previewHorizontalUnlockLayout = Utils.findRequiredViewAsType(source, R.id.phUnlock, "field 'previewHorizontalUnlockLayout'", PreviewHorizontalUnlockLayout.class);
        target.rlHorizontalOperateLayout = Utils.findRequiredViewAsType(source, R.id.rl_horizontal_operate_layout, "field 'rlHorizontalOperateLayout'", RelativeLayout.class);
        // Only bound here; nothing in this class starts or stops these chronometers.
        target.chRecord = Utils.findRequiredViewAsType(source, R.id.ch_record, "field 'chRecord'", Chronometer.class);
        target.llRecordingTime = Utils.findRequiredViewAsType(source, R.id.ll_recording_time, "field 'llRecordingTime'", LinearLayout.class);
        target.chTalk = Utils.findRequiredViewAsType(source, R.id.ch_talk, "field 'chTalk'", Chronometer.class);
        target.llTalkingTime = Utils.findRequiredViewAsType(source, R.id.ll_talking_time, "field 'llTalkingTime'", LinearLayout.class);
        target.mspMiddle = Utils.findRequiredViewAsType(source, R.id.msp_middle, "field 'mspMiddle'", MyMenuScrollPanel.class);
        target.tvPreviewTime = Utils.findRequiredViewAsType(source, R.id.tv_preview_time, "field 'tvPreviewTime'", TextView.class);
        // The two numbered unlock buttons come after the plain fields but still get listeners, so
        // unbind has to clear these two stored views as well.
        View hUnlock1View = Utils.findRequiredView(source, R.id.iv_h_unlock_1, "field 'ivHUnlock1' and method 'onViewClicked'");
        target.ivHUnlock1 = Utils.castView(hUnlock1View, R.id.iv_h_unlock_1, "field 'ivHUnlock1'", ImageView.class);
        this.hUnlock1View = hUnlock1View;
        hUnlock1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View hUnlock2View = Utils.findRequiredView(source, R.id.iv_h_unlock_2, "field 'ivHUnlock2' and method 'onViewClicked'");
        target.ivHUnlock2 = Utils.castView(hUnlock2View, R.id.iv_h_unlock_2, "field 'ivHUnlock2'", ImageView.class);
        this.hUnlock2View = hUnlock2View;
        hUnlock2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Last lookup. If any earlier required view was missing, this line is never reached and
        // the activity is left partly bound.
        target.tvDebugInfo = Utils.findRequiredViewAsType(source, R.id.tv_debug_info, "field 'tvDebugInfo'", TextView.class);
    }

    /**
     * Clears what the constructor set, in three phases: the activity's view fields, then the
     * stored views and their listeners, then the superclass's bindings.
     */
    @Override
    public void unbind() {
        PreviewActivity target = this.activity;
        // Guard against a second call. After a first unbind the stored views are null, so without
        // this check the listener removal below would fail with a NullPointerException instead of
        // this clear message.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so the binding already counts as unbound even if a later
        // step throws.
        this.activity = null;
        // Drops the activity's references to the views, so the activity no longer keeps the view
        // hierarchy reachable through these fields. Any activity code that reads them after unbind
        // gets null.
        target.grid = null;
        target.ivUnlock = null;
        target.rlUnlock = null;
        target.ivTalk = null;
        target.tvPressTalk = null;
        target.rlTalk = null;
        target.llOperatorLayout = null;
        target.customLayout = null;
        target.previewVerticalUnlockLayout = null;
        target.ivHBack = null;
        target.ivHPlay = null;
        target.ivHSound = null;
        target.ivHRecord = null;
        target.ivHScreenshot = null;
        target.ivHScreenSize = null;
        target.ivHChannel = null;
        target.ivHVideoFps = null;
        target.ivHUnlock = null;
        target.llUnlockBar = null;
        target.ivHTalk = null;
        target.llHorizontalToolbar = null;
        target.llHButton = null;
        target.previewHorizontalUnlockLayout = null;
        target.rlHorizontalOperateLayout = null;
        target.chRecord = null;
        target.llRecordingTime = null;
        target.chTalk = null;
        target.llTalkingTime = null;
        target.mspMiddle = null;
        target.tvPreviewTime = null;
        target.ivHUnlock1 = null;
        target.ivHUnlock2 = null;
        target.tvDebugInfo = null;

        // Each anonymous listener captures target, so every clickable view would otherwise keep
        // the activity reachable. The listener is removed before the stored reference is dropped,
        // which breaks that link.
        this.unlockView.setOnClickListener(null);
        this.unlockView = null;
        this.hBackView.setOnClickListener(null);
        this.hBackView = null;
        this.hPlayView.setOnClickListener(null);
        this.hPlayView = null;
        this.hSoundView.setOnClickListener(null);
        this.hSoundView = null;
        this.hRecordView.setOnClickListener(null);
        this.hRecordView = null;
        this.hScreenshotView.setOnClickListener(null);
        this.hScreenshotView = null;
        this.hScreenSizeView.setOnClickListener(null);
        this.hScreenSizeView = null;
        this.hChannelView.setOnClickListener(null);
        this.hChannelView = null;
        this.hVideoFpsView.setOnClickListener(null);
        this.hVideoFpsView = null;
        this.hUnlockView.setOnClickListener(null);
        this.hUnlockView = null;
        this.hUnlock1View.setOnClickListener(null);
        this.hUnlock1View = null;
        this.hUnlock2View.setOnClickListener(null);
        this.hUnlock2View = null;

        // The superclass runs last, the reverse of the constructor, which called it first.
        super.unbind();
    }
}
