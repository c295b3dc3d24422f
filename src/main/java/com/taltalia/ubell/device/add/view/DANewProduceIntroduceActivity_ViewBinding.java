/*
 * Connects DANewProduceIntroduceActivity to its layout. The constructor looks up the note text and
 * the image into the activity's fields and routes debounced clicks on bt_continue to
 * onViewClicked; unbind undoes all of it. Each lookup throws when its id is absent from source, so
 * the layout must hold all three views.
 */
package com.taltalia.ubell.device.add.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DANewProduceIntroduceActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    /**
     * unbind sets this to null, and a null value is how a repeated unbind is detected.
     */
    private DANewProduceIntroduceActivity activity;

    private View view1;

    public DANewProduceIntroduceActivity_ViewBinding(final DANewProduceIntroduceActivity activity, View source) {
        super(activity, source);

        this.activity = activity;
        activity.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
        activity.lvDeviceReset = Utils.findRequiredViewAsType(source, R.id.lv_device_reset, "field 'lvDeviceReset'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.bt_continue, "method 'onViewClicked'");
        view1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws. The activity's fields and the button listener are cleared before
        // the superclass releases its own bindings.
        DANewProduceIntroduceActivity activity = this.activity;
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.tvNote = null;
        activity.lvDeviceReset = null;

        view1.setOnClickListener(null);
        view1 = null;

        super.unbind();
    }
}
