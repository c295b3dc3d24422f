/*
 * Drives one ValueAnimator from 1 to 0.4 and back, repeating forever, and writes each value to the
 * alpha of every view given through setViews. start always calls stop first, so at most one
 * animator runs, and stop puts every view back to full alpha. The views field is read on every
 * frame, so calling setViews while the animation runs changes which views pulse.
 */
package com.taltalia.ubell.publico.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.ImageView;

/**
 * Pulses the talk buttons while full-duplex talk runs: their alpha swings between full and dim
 * until stop.
 */
public class TalkAnimator {
    private final Context context;
    /**
     * Starts empty, so stop and the update loop work before setViews is ever called.
     */
    private ImageView[] views = new ImageView[0];
    private ValueAnimator animator;

    public TalkAnimator(Context context) {
        this.context = context;
    }

    public void setViews(ImageView[] views) {
        this.views = views;
    }

    public void start() {
        stop();
        // The platform's long animation time sets one swing. With REVERSE, a full dim-and-back
        // cycle takes twice that.
        long duration = context.getResources().getInteger(android.R.integer.config_longAnimTime);
        animator = ValueAnimator.ofFloat(1f, 0.4f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            for (ImageView view : views) {
                view.setAlpha(alpha);
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        for (ImageView view : views) {
            view.setAlpha(1f);
        }
    }
}
