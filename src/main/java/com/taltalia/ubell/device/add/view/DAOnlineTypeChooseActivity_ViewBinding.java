/*
 * Routes debounced clicks on the three buttons of DAOnlineTypeChooseActivity to its single
 * onViewClicked, which switches on the view id. The constructor keeps each button so unbind can
 * detach its listener, and a second unbind throws.
 */
package com.taltalia.ubell.device.add.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DAOnlineTypeChooseActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private DAOnlineTypeChooseActivity activity;

    /**
     * view1, view2 and view3 hold bt_add_online, btn_add_qr and btn_add_manual, in the order their
     * listeners are set.
     */
    private View view1;
    private View view2;
    private View view3;

    public DAOnlineTypeChooseActivity_ViewBinding(final DAOnlineTypeChooseActivity activity, View source) {
        super(activity, source);

        this.activity = activity;
        View view;
        // findRequiredView throws when the id is missing, so the layout must contain all three
        // buttons before the screen can bind.
        view = Utils.findRequiredView(source, R.id.bt_add_online, "method 'onViewClicked'");
        view1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_qr, "method 'onViewClicked'");
        view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_manual, "method 'onViewClicked'");
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        DAOnlineTypeChooseActivity activity = this.activity;
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        // Each listener is removed before its reference is nulled, and the superclass then
        // releases what its own constructor bound.
        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;

        super.unbind();
    }
}
