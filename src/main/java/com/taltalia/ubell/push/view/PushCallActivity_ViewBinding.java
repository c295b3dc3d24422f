package com.taltalia.ubell.push.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vimar.viewdoor.R;

/**
 * Binds PushCallActivity's views and routes its four buttons' clicks to onViewClicked. unbind
 * undoes both.
 */
public class PushCallActivity_ViewBinding implements Unbinder {
  private PushCallActivity activity;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View refuseView;
  private View acceptView;
  private View talkView;
  private View trackView;

  public PushCallActivity_ViewBinding(PushCallActivity target, View source) {
    this.activity = target;

    // findRequired lookups fail if the layout lacks the id or the view has another type. The
    // message names the field that failed.
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'",
        TextView.class);
    View view2 = Utils.findRequiredView(source, R.id.iv_refuse, "field 'ivRefuse' and method 'onViewClicked'");
    target.ivRefuse = Utils.castView(view2, R.id.iv_refuse, "field 'ivRefuse'", ImageView.class);
    refuseView = view2;
    // The debouncing listener drops taps that arrive in quick succession, so a double tap cannot
    // refuse or accept twice.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });

    View view3 = Utils.findRequiredView(source, R.id.iv_accept, "field 'ivAccept' and method 'onViewClicked'");
    target.ivAccept = Utils.castView(view3, R.id.iv_accept, "field 'ivAccept'", ImageView.class);
    acceptView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });

    View view4 = Utils.findRequiredView(source, R.id.iv_talk, "field 'ivTalk' and method 'onViewClicked'");
    target.ivTalk = Utils.castView(view4, R.id.iv_talk, "field 'ivTalk'", ImageView.class);
    talkView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });

    View view5 = Utils.findRequiredView(source, R.id.iv_track, "field 'ivTrack' and method 'onViewClicked'");
    target.ivTrack = Utils.castView(view5, R.id.iv_track, "field 'ivTrack'", ImageView.class);
    trackView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });

    target.llTalk = Utils.findRequiredViewAsType(source, R.id.ll_talk, "field 'llTalk'", LinearLayout.class);
    target.viewAcceptAfter = Utils.findRequiredView(source, R.id.v_accept_after, "field 'viewAcceptAfter'");
    target.viewAcceptBefore = Utils.findRequiredView(source, R.id.v_accept_before, "field 'viewAcceptBefore'");
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    PushCallActivity target = this.activity;
    // unbind may run only once. A second call throws because activity is already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // The activity reference and every bound field are cleared before the listeners are removed,
      // so no view keeps the activity reachable.
      this.activity = null;
      target.tvDeviceName = null;
      target.ivRefuse = null;
      target.ivAccept = null;
      target.ivTalk = null;
      target.ivTrack = null;
      target.llTalk = null;
      target.viewAcceptAfter = null;
      target.viewAcceptBefore = null;
      target.tvStatus = null;
      refuseView.setOnClickListener(null);
      refuseView = null;
      acceptView.setOnClickListener(null);
      acceptView = null;
      talkView.setOnClickListener(null);
      talkView = null;
      trackView.setOnClickListener(null);
      trackView = null;
    }
  }
}
