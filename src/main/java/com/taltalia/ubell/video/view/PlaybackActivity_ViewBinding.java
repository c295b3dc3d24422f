/*
 * Connects the playback screen's inflated layout to PlaybackActivity by storing each looked-up
 * view in a field of the activity and wiring click handling, using ButterKnife's helpers. The
 * constructor finds every view by resource id inside source, casting it to the type the activity
 * field expects. For 16 clickable views it also keeps the untyped view in a private field of this
 * class and attaches a debouncing listener that forwards to the activity's single onViewClicked
 * method. unbind reverses all of this, and the activity must not touch these fields after it
 * returns.
 */
package com.taltalia.ubell.video.view;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.ubell.publico.view.MyStrokeTextView;
import com.taltalia.ubell.publico.widget.DropDownMenu;
import com.vimar.viewdoor.R;

/**
 * Extends the title-bar binding so the base class binds its own views first. This class then adds
 * the playback-specific ones on top.
 */
public class PlaybackActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  /**
   * Holds the bound activity while bindings are live. unbind nulls it, and from then on a null
   * value marks the binding as already cleared.
   */
  private PlaybackActivity activity;

  /**
   * Each clickable view is kept here as a plain View, apart from the activity's typed field.
   * unbind can then detach the listener even though it has already nulled the activity's fields.
   */
  private View ivHBackView;

  private View ivHPlayView;

  private View ivHSoundView;

  private View ivHRecordView;

  private View ivHScreenshotView;

  private View ivPlayView;

  private View ivVoiceView;

  private View ivRecordView;

  private View ivSnapshotView;

  private View ivFullscreenView;

  private View ivDateAboveView;

  private View tvDateView;

  private View ivDateNextView;

  private View ivItemPlayView;

  private View ivHScreenSizeView;

  /**
   * The refresh view has no activity field at all, so this is the only reference through which its
   * listener can be removed.
   */
  private View tvRefreshView;

  /**
   * source must be the root of the already inflated layout. A missing id or a view of the wrong
   * class makes the lookup throw an exception whose message includes the quoted description, so
   * layout and activity fields must be changed together.
   */
  public PlaybackActivity_ViewBinding(final PlaybackActivity activity, View source) {
    // Runs before any lookup here, so the base class's views and listeners are bound first.
    super(activity, source);

    this.activity = activity;

    // Reused scratch variable. Each clickable view is found once, then used both for the typed
    // field and for the listener.
    View view;
    // Views with no click handler use the combined find-and-cast call, since only the typed result
    // is needed.
    activity.svWindow = Utils.findRequiredViewAsType(source, R.id.sv_window, "field 'svWindow'", MyGLSurfaceView.class);
    activity.flWindow = Utils.findRequiredViewAsType(source, R.id.fl_window, "field 'flWindow'", FrameLayout.class);
    // Finding and casting are split here because the untyped result is also stored for unbinding.
    // The description mentions the method as well, so an error message names both bindings that
    // depend on this id.
    view = Utils.findRequiredView(source, R.id.iv_h_back, "field 'ivHBack' and method 'onViewClicked'");
    activity.ivHBack = Utils.castView(view, R.id.iv_h_back, "field 'ivHBack'", ImageView.class);
    this.ivHBackView = view;
    // The debouncing listener drops rapid repeated taps and passes the first one on through
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls the same handler with itself as argument. The activity must
        // therefore tell the views apart from the View it receives. The listener captures the
        // final activity parameter, so it keeps the activity reachable until unbind removes the
        // listener.
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_h_play, "field 'ivHPlay' and method 'onViewClicked'");
    activity.ivHPlay = Utils.castView(view, R.id.iv_h_play, "field 'ivHPlay'", ImageView.class);
    this.ivHPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_h_sound, "field 'ivHSound' and method 'onViewClicked'");
    activity.ivHSound = Utils.castView(view, R.id.iv_h_sound, "field 'ivHSound'", ImageView.class);
    this.ivHSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_h_record, "field 'ivHRecord' and method 'onViewClicked'");
    activity.ivHRecord = Utils.castView(view, R.id.iv_h_record, "field 'ivHRecord'", ImageView.class);
    this.ivHRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_h_screenshot, "field 'ivHScreenshot' and method 'onViewClicked'");
    activity.ivHScreenshot = Utils.castView(view, R.id.iv_h_screenshot, "field 'ivHScreenshot'", ImageView.class);
    this.ivHScreenshotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    activity.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    this.ivPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'onViewClicked'");
    activity.ivVoice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    this.ivVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'onViewClicked'");
    activity.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    this.ivRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_snapshot, "field 'ivSnapshot' and method 'onViewClicked'");
    activity.ivSnapshot = Utils.castView(view, R.id.iv_snapshot, "field 'ivSnapshot'", ImageView.class);
    this.ivSnapshotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fullscreen, "field 'ivFullscreen' and method 'onViewClicked'");
    activity.ivFullscreen = Utils.castView(view, R.id.iv_fullscreen, "field 'ivFullscreen'", ImageView.class);
    this.ivFullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // A container with no listener, bound only so the activity can read or change it.
    activity.llMiddle = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'llMiddle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_date_above, "field 'ivDateAbove' and method 'onViewClicked'");
    activity.ivDateAbove = Utils.castView(view, R.id.iv_date_above, "field 'ivDateAbove'", ImageView.class);
    this.ivDateAboveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // A TextView can be clicked just like the image views. It goes through the same
    // find-cast-listen sequence and the same handler.
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onViewClicked'");
    activity.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    this.tvDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_date_next, "field 'ivDateNext' and method 'onViewClicked'");
    activity.ivDateNext = Utils.castView(view, R.id.iv_date_next, "field 'ivDateNext'", ImageView.class);
    this.ivDateNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.clDate = Utils.findRequiredViewAsType(source, R.id.cl_date, "field 'clDate'", ConstraintLayout.class);
    // Bound as a plain View, so no cast is done and any view class at this id is accepted.
    activity.vCutLine = Utils.findRequiredView(source, R.id.v_cut_line, "field 'vCutLine'");
    activity.rvRecord = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'rvRecord'", RecyclerView.class);
    // Both text labels must be the custom stroke text view in the layout. A plain TextView at
    // these ids would fail the cast.
    activity.tvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'tvChannel'", MyStrokeTextView.class);
    activity.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", MyStrokeTextView.class);
    activity.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    activity.pbLoad = Utils.findRequiredViewAsType(source, R.id.pb_load, "field 'pbLoad'", ProgressBar.class);
    activity.chRecord = Utils.findRequiredViewAsType(source, R.id.ch_record, "field 'chRecord'", Chronometer.class);
    activity.llRecordingTime = Utils.findRequiredViewAsType(source, R.id.ll_recording_time, "field 'llRecordingTime'", LinearLayout.class);
    activity.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
    activity.sbTime = Utils.findRequiredViewAsType(source, R.id.sb_time, "field 'sbTime'", SeekBar.class);
    activity.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
    activity.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    // A second clickable play control, separate from the toolbar and middle-row play views, yet
    // routed to the same onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_item_play, "field 'ivItemPlay' and method 'onViewClicked'");
    activity.ivItemPlay = Utils.castView(view, R.id.iv_item_play, "field 'ivItemPlay'", ImageView.class);
    this.ivItemPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.llHorizontalToolbar = Utils.findRequiredViewAsType(source, R.id.ll_horizontal_toolbar, "field 'llHorizontalToolbar'", LinearLayout.class);
    activity.llControl = Utils.findRequiredViewAsType(source, R.id.ll_control, "field 'llControl'", LinearLayout.class);
    // The drop-down menu is a project widget and is bound without a listener. Any interaction with
    // it is set up by the activity itself.
    activity.ddmMain = Utils.findRequiredViewAsType(source, R.id.ddm_main, "field 'ddmMain'", DropDownMenu.class);
    view = Utils.findRequiredView(source, R.id.iv_h_screen_size, "field 'ivHScreenSize' and method 'onViewClicked'");
    activity.ivHScreenSize = Utils.castView(view, R.id.iv_h_screen_size, "field 'ivHScreenSize'", ImageView.class);
    this.ivHScreenSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.ivCutLintPlay = Utils.findRequiredViewAsType(source, R.id.iv_cut_lint_play, "field 'ivCutLintPlay'", ImageView.class);
    activity.ivCutLintVoice = Utils.findRequiredViewAsType(source, R.id.iv_cut_lint_voice, "field 'ivCutLintVoice'", ImageView.class);
    activity.ivCutLintRecord = Utils.findRequiredViewAsType(source, R.id.iv_cut_lint_record, "field 'ivCutLintRecord'", ImageView.class);
    activity.ivWindow = Utils.findRequiredViewAsType(source, R.id.iv_window, "field 'ivWindow'", ImageView.class);
    activity.clNoRecord = Utils.findRequiredViewAsType(source, R.id.cl_no_record, "field 'clNoRecord'", ConstraintLayout.class);
    // Only the listener is bound here. The activity gets no field for this view, so it sees the
    // view only as the argument of onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_refresh, "method 'onViewClicked'");
    this.tvRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  /**
   * Clears everything the constructor set, in three phases: activity fields, then listeners, then
   * the base class. It may be called only once per binding.
   */
  @Override
  public void unbind() {
    PlaybackActivity activity = this.activity;
    // A second call finds the field already null and throws, rather than clearing an activity
    // twice.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the activity's fields are touched, so even if a later step throws, a repeated
    // call still reports the binding as cleared.
    this.activity = null;

    // Nulling the activity's view fields lets the view tree be released even if the activity
    // object lives on. Any code that later reads these fields will see null.
    activity.svWindow = null;
    activity.flWindow = null;
    activity.ivHBack = null;
    activity.ivHPlay = null;
    activity.ivHSound = null;
    activity.ivHRecord = null;
    activity.ivHScreenshot = null;
    activity.ivPlay = null;
    activity.ivVoice = null;
    activity.ivRecord = null;
    activity.ivSnapshot = null;
    activity.ivFullscreen = null;
    activity.llMiddle = null;
    activity.ivDateAbove = null;
    activity.tvDate = null;
    activity.ivDateNext = null;
    activity.clDate = null;
    activity.vCutLine = null;
    activity.rvRecord = null;
    activity.tvChannel = null;
    activity.tvTime = null;
    activity.tvStatus = null;
    activity.pbLoad = null;
    activity.chRecord = null;
    activity.llRecordingTime = null;
    activity.tvTimeStart = null;
    activity.sbTime = null;
    activity.tvTimeEnd = null;
    activity.llTime = null;
    activity.ivItemPlay = null;
    activity.llHorizontalToolbar = null;
    activity.llControl = null;
    activity.ddmMain = null;
    activity.ivHScreenSize = null;
    activity.ivCutLintPlay = null;
    activity.ivCutLintVoice = null;
    activity.ivCutLintRecord = null;
    activity.ivWindow = null;
    activity.clNoRecord = null;

    // Listeners are removed through the saved untyped views because the activity's fields above
    // are already null. Removing them also drops each listener's captured reference to the
    // activity. Every saved view is assumed non-null here, which holds because the constructor
    // required all of them.
    ivHBackView.setOnClickListener(null);
    ivHBackView = null;
    ivHPlayView.setOnClickListener(null);
    ivHPlayView = null;
    ivHSoundView.setOnClickListener(null);
    ivHSoundView = null;
    ivHRecordView.setOnClickListener(null);
    ivHRecordView = null;
    ivHScreenshotView.setOnClickListener(null);
    ivHScreenshotView = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    ivVoiceView.setOnClickListener(null);
    ivVoiceView = null;
    ivRecordView.setOnClickListener(null);
    ivRecordView = null;
    ivSnapshotView.setOnClickListener(null);
    ivSnapshotView = null;
    ivFullscreenView.setOnClickListener(null);
    ivFullscreenView = null;
    ivDateAboveView.setOnClickListener(null);
    ivDateAboveView = null;
    tvDateView.setOnClickListener(null);
    tvDateView = null;
    ivDateNextView.setOnClickListener(null);
    ivDateNextView = null;
    ivItemPlayView.setOnClickListener(null);
    ivItemPlayView = null;
    ivHScreenSizeView.setOnClickListener(null);
    ivHScreenSizeView = null;
    tvRefreshView.setOnClickListener(null);
    tvRefreshView = null;

    // The base class is cleared last, mirroring the constructor, which bound it first.
    super.unbind();
  }
}
