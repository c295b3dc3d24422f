/*
 * Switches the portrait control area between two children found by id, the operator buttons and
 * the pvUnlock keypad, so each show or hide call leaves exactly one visible; updateLayout falls
 * back to the buttons whenever rl_unlock is not visible, then asks for a new layout pass.
 */
package com.taltalia.ubell.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vimar.viewdoor.R;

/**
 * The portrait area under the preview: either the talk and unlock buttons (ll_operator_layout) or
 * the unlock keypad (pvUnlock) in their place.
 */
public class CustomLayout extends FrameLayout {

    public CustomLayout(Context context) {
        this(context, null);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three ids must resolve among this layout's descendants, or findViewById returns null and
     * the call throws.
     */
    public void showUnlockPanel() {
        findViewById(R.id.ll_operator_layout).setVisibility(GONE);
        findViewById(R.id.pvUnlock).setVisibility(VISIBLE);
    }

    public void hideUnlockPanel() {
        findViewById(R.id.pvUnlock).setVisibility(GONE);
        findViewById(R.id.ll_operator_layout).setVisibility(VISIBLE);
    }

    /**
     * Lays the buttons out again after the unlock button came or went. Without it the keypad is
     * folded away.
     */
    public void updateLayout() {
        if (findViewById(R.id.rl_unlock).getVisibility() != View.VISIBLE) {
            hideUnlockPanel();
        }
        requestLayout();
    }
}
