/*
 * Shows a two-button dialog built from its own layout and style, with button texts taken from the
 * string resource ids given to setItems. It reports which button was tapped to one listener, which
 * is read at tap time, so it can be set or changed after construction.
 */
package com.taltalia.ubell.publico.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.vimar.viewdoor.R;

/**
 * A choice between two actions (for a device: direct share or share management). The listener
 * hears 0 for the first item, 1 for the second; closing the dialog is left to it.
 */
public class ShareChoiceDialog extends Dialog {
    private final Button firstButton;
    private final Button secondButton;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int which);
    }

    public ShareChoiceDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.publico_share_choice_dialog);
        firstButton = findViewById(R.id.btn_choice_first);
        secondButton = findViewById(R.id.btn_choice_second);
        firstButton.setOnClickListener(v -> onItem(0));
        secondButton.setOnClickListener(v -> onItem(1));
    }

    public void setItems(int firstTextId, int secondTextId) {
        firstButton.setText(firstTextId);
        secondButton.setText(secondTextId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener a tap does nothing and the dialog stays open.
     */
    private void onItem(int which) {
        if (listener != null) {
            listener.onItemClick(which);
        }
    }
}
