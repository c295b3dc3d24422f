/*
 * Connects FMImagePagerActivity to its layout. The constructor looks up the pager, edit bar and
 * background by id and writes them into the activity's fields. It routes share and delete clicks
 * to onViewClicked through debouncing listeners that drop repeated taps. unbind reverses this,
 * clearing the fields and listeners, and throws if it runs a second time; each lookup is a
 * required one, so a layout lacking any of these ids fails when binding.
 */
package com.taltalia.ubell.fileManage.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.ubell.publico.view.MultiTouchViewPager;
import com.vimar.viewdoor.R;

public class FMImagePagerActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    /**
     * Becomes null once unbind has run, which is how a second unbind is detected.
     */
    private FMImagePagerActivity target;
    private View viewIvFileShare;
    private View viewIvFileDelete;

    public FMImagePagerActivity_ViewBinding(final FMImagePagerActivity target, View source) {
        super(target, source);

        this.target = target;

        target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'vpMain'", MultiTouchViewPager.class);
        target.llEditInfo = Utils.findRequiredViewAsType(source, R.id.ll_edit_info, "field 'llEditInfo'", LinearLayout.class);
        target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
        viewIvFileShare = Utils.findRequiredView(source, R.id.iv_file_share, "method 'onViewClicked'");
        viewIvFileShare.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewIvFileDelete = Utils.findRequiredView(source, R.id.iv_file_delete, "method 'onViewClicked'");
        viewIvFileDelete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        FMImagePagerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vpMain = null;
        target.llEditInfo = null;
        target.rlBackground = null;

        // Listeners are detached before the references are dropped, so the views no longer hold a
        // path back to the activity.
        viewIvFileShare.setOnClickListener(null);
        viewIvFileShare = null;
        viewIvFileDelete.setOnClickListener(null);
        viewIvFileDelete = null;

        // The base binding is unbound last, after this class's own fields are cleared.
        super.unbind();
    }
}
