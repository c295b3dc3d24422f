/*
 * Connects PushCallActivity's view fields to the layout and sends clicks on the refuse, accept,
 * talk and listen buttons to its onViewClicked. The constructor finds each view, casts it where
 * needed, and keeps the clickable views so unbind can later remove their listeners. unbind nulls
 * every field it set and may run only once.
 */
package com.taltalia.ubell.push.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vimar.viewdoor.R;

public class PushCallActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private PushCallActivity activity;

  /**
   * Kept only so unbind can detach the click listeners it set.
   */
  private View refuseView;
  private View acceptView;
  private View talkView;
  private View trackView;

  public PushCallActivity_ViewBinding(PushCallActivity target, View source) {
    this.activity = target;

    // findRequiredView throws if the id is absent from the layout; the text names the field in
    // that error.
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'",
        TextView.class);
    View refuse = Utils.findRequiredView(source, R.id.iv_refuse, "field 'ivRefuse' and method 'onViewClicked'");
    target.ivRefuse = Utils.castView(refuse, R.id.iv_refuse, "field 'ivRefuse'", ImageView.class);
    refuseView = refuse;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap calls onViewClicked once.
    refuse.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });

    View accept = Utils.findRequiredView(source, R.id.iv_accept, "field 'ivAccept' and method 'onViewClicked'");
    target.ivAccept = Utils.castView(accept, R.id.iv_accept, "field 'ivAccept'", ImageView.class);
    acceptView = accept;
    accept.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });

    View talk = Utils.findRequiredView(source, R.id.iv_talk, "field 'ivTalk' and method 'onViewClicked'");
    target.ivTalk = Utils.castView(talk, R.id.iv_talk, "field 'ivTalk'", ImageView.class);
    talkView = talk;
    talk.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });

    View track = Utils.findRequiredView(source, R.id.iv_track, "field 'ivTrack' and method 'onViewClicked'");
    target.ivTrack = Utils.castView(track, R.id.iv_track, "field 'ivTrack'", ImageView.class);
    trackView = track;
    track.setOnClickListener(new DebouncingOnClickListener() {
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
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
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
      // Listeners are removed so the views no longer hold references to the activity.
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
