/*
 * Binds the about screen's views to its activity, on top of the title bar bindings made by the
 * superclass. The constructor finds four required views by id and stores the version text view in
 * its activity field. It gives each of the four a debounced listener that forwards the clicked
 * view to the activity's single onClick, which tells them apart by id. unbind clears the activity
 * field and every listener, then lets the superclass clear its own.
 */
package com.taltalia.ubell.me.view;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class MeAboutActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private MeAboutActivity target;
    private View viewTvVersionAbout;
    private View viewIvIcon;
    private View viewTvAppName;
    private View viewBtPrivacyPolicy;

    public MeAboutActivity_ViewBinding(MeAboutActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_version_about, "field 'tvVersionAbout' and method 'onClick'");
        target.tvVersionAbout = Utils.castView(view, R.id.tv_version_about, "field 'tvVersionAbout'", TextView.class);
        viewTvVersionAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The icon, app name and privacy button have no activity field; they are kept here only so
        // unbind can remove their listeners.
        view = Utils.findRequiredView(source, R.id.iv_icon, "method 'onClick'");
        viewIvIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_app_name, "method 'onClick'");
        viewTvAppName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.bt_privacy_policy, "method 'onClick'");
        viewBtPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MeAboutActivity target = this.target;
        // A second unbind finds the target already cleared and throws instead of touching the
        // views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvVersionAbout = null;
        viewTvVersionAbout.setOnClickListener(null);
        viewTvVersionAbout = null;
        viewIvIcon.setOnClickListener(null);
        viewIvIcon = null;
        viewTvAppName.setOnClickListener(null);
        viewTvAppName = null;
        viewBtPrivacyPolicy.setOnClickListener(null);
        viewBtPrivacyPolicy = null;
        // The superclass is unbound last, mirroring the constructor, which bound it first.
        super.unbind();
    }
}
