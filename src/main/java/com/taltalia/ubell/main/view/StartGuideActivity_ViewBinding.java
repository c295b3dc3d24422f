/*
 * Binds a guide screen's views to fields of its activity. The constructor looks up each required
 * view by id in the source view and casts it to the field's type. It also puts a debounced click
 * listener on the start button that calls the activity's onViewClicked. unbind undoes this by
 * nulling the fields and removing the listener; it works once, since a second call finds the
 * target already cleared and throws.
 */
package com.taltalia.ubell.main.view;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.widget.BtnBeginEp;
import com.taltalia.ubell.publico.widget.ViewPagerIndicatorView;
import com.vimar.viewdoor.R;

public class StartGuideActivity_ViewBinding implements Unbinder {
    private StartGuideActivity target;
    private View viewBtStart;

    public StartGuideActivity_ViewBinding(StartGuideActivity target, View source) {
        this.target = target;

        View view;
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
        target.vpIndicator = Utils.findRequiredViewAsType(source, R.id.vp_indicator, "field 'vpIndicator'", ViewPagerIndicatorView.class);
        view = Utils.findRequiredView(source, R.id.bt_start, "field 'btStart' and method 'onViewClicked'");
        target.btStart = Utils.castView(view, R.id.bt_start, "field 'btStart'", BtnBeginEp.class);
        // The button is kept here so unbind can still remove its listener after target.btStart has
        // been nulled.
        viewBtStart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tvDescribe'", TextView.class);
    }

    @Override
    public void unbind() {
        StartGuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.vp = null;
        target.vpIndicator = null;
        target.btStart = null;
        target.tvDescribe = null;
        viewBtStart.setOnClickListener(null);
        viewBtStart = null;
    }
}
