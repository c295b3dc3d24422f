/*
 * Wires both buttons of DANewTypeChooseActivity to its onViewClicked through debounced listeners,
 * and that method tells the buttons apart by view id. unbind removes the listeners and throws if
 * called a second time. No activity fields are assigned, since the screen binds no views.
 */
package com.taltalia.ubell.device.add.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DANewTypeChooseActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private DANewTypeChooseActivity activity;

    /**
     * Kept only so unbind can remove the listeners: view1 is bt_add_new and view2 is
     * bt_add_online.
     */
    private View view1;
    private View view2;

    public DANewTypeChooseActivity_ViewBinding(final DANewTypeChooseActivity activity, View source) {
        super(activity, source);

        this.activity = activity;
        View view;
        // findRequiredView throws if the id is absent from source, so both buttons must exist in
        // the layout.
        view = Utils.findRequiredView(source, R.id.bt_add_new, "method 'onViewClicked'");
        view1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_add_online, "method 'onViewClicked'");
        view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        DANewTypeChooseActivity activity = this.activity;
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;

        super.unbind();
    }
}
