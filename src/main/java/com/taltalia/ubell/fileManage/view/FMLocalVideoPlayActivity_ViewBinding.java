/*
 * Connects FMLocalVideoPlayActivity to its layout. The constructor finds each required view by id
 * and stores it in the matching activity field. For the video background, pause and voice views it
 * also keeps its own reference and attaches a debouncing listener that passes clicks to
 * onViewClicked. unbind clears every field, detaches the three listeners, then hands on to the
 * base binding, and a second call throws IllegalStateException. A layout missing any of the ids,
 * or holding a view of the wrong type, fails when binding.
 */
package com.taltalia.ubell.fileManage.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.ubell.publico.view.MyStrokeTextView;
import com.vimar.viewdoor.R;

public class FMLocalVideoPlayActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    /**
     * Becomes null after unbind; this is how a second unbind is rejected.
     */
    private FMLocalVideoPlayActivity target;
    /**
     * Held here so unbind can still detach the listener after the activity's field has been
     * cleared.
     */
    private View viewIvVideoBg;
    private View viewIvMenuPause;
    private View viewIvMenuVoice;

    public FMLocalVideoPlayActivity_ViewBinding(final FMLocalVideoPlayActivity target, View source) {
        super(target, source);

        this.target = target;

        target.surface = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surface'", MyGLSurfaceView.class);
        // The description names both the field and the method, so an error for a missing view
        // reports both uses.
        viewIvVideoBg = Utils.findRequiredView(source, R.id.iv_video_bg, "field 'ivVideoBg' and method 'onViewClicked'");
        // castView checks that the found view is an ImageView, so a wrong type fails here rather
        // than at first use.
        target.ivVideoBg = Utils.castView(viewIvVideoBg, R.id.iv_video_bg, "field 'ivVideoBg'", ImageView.class);
        // Debouncing drops a click that arrives right after one already being handled, so a double
        // tap does not toggle playback twice.
        viewIvVideoBg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'tvCurrent'", TextView.class);
        target.sbPlayer = Utils.findRequiredViewAsType(source, R.id.sb_player, "field 'sbPlayer'", SeekBar.class);
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
        viewIvMenuPause = Utils.findRequiredView(source, R.id.iv_menu_pause, "field 'ivMenuPause' and method 'onViewClicked'");
        target.ivMenuPause = Utils.castView(viewIvMenuPause, R.id.iv_menu_pause, "field 'ivMenuPause'", ImageView.class);
        viewIvMenuPause.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewIvMenuVoice = Utils.findRequiredView(source, R.id.iv_menu_voice, "field 'ivMenuVoice' and method 'onViewClicked'");
        target.ivMenuVoice = Utils.castView(viewIvMenuVoice, R.id.iv_menu_voice, "field 'ivMenuVoice'", ImageView.class);
        viewIvMenuVoice.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llBottomMenu = Utils.findRequiredViewAsType(source, R.id.ll_bottom_menu, "field 'llBottomMenu'", LinearLayout.class);
        target.llSeekBar = Utils.findRequiredViewAsType(source, R.id.ll_seek_bar, "field 'llSeekBar'", LinearLayout.class);
        target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
        target.flWindow = Utils.findRequiredViewAsType(source, R.id.fl_window, "field 'flWindow'", FrameLayout.class);
        target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'tvChannel'", MyStrokeTextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", MyStrokeTextView.class);
    }

    @Override
    public void unbind() {
        FMLocalVideoPlayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is set to null so the activity no longer holds the views.
        target.surface = null;
        target.ivVideoBg = null;
        target.tvCurrent = null;
        target.sbPlayer = null;
        target.tvTotal = null;
        target.ivMenuPause = null;
        target.ivMenuVoice = null;
        target.llBottomMenu = null;
        target.llSeekBar = null;
        target.rlBackground = null;
        target.flWindow = null;
        target.tvChannel = null;
        target.tvTime = null;

        // Listeners are removed before the references are dropped, leaving the views with no route
        // back to the activity.
        viewIvVideoBg.setOnClickListener(null);
        viewIvVideoBg = null;
        viewIvMenuPause.setOnClickListener(null);
        viewIvMenuPause = null;
        viewIvMenuVoice.setOnClickListener(null);
        viewIvMenuVoice = null;

        // The base binding is unbound last.
        super.unbind();
    }
}
