/*
 * Inflates one layout in the constructor and keeps its title, message, input field and two
 * buttons. Every later setter only changes those views, so setters can be called in any order,
 * before or after show. The title and message hide themselves when set to empty text, and the
 * input field's visibility follows setShowInput. Setting a button always makes it visible, and a
 * click runs only the stored action.
 */
package com.taltalia.ubell.publico.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vimar.viewdoor.R;

/**
 * The app's message and input dialog: a title, a message, an optional text field and up to two
 * buttons. A button runs its action and leaves closing the dialog to it, so an action can keep
 * the dialog open (on empty input, for example). A part that is never set stays hidden.
 */
public class CommonDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final EditText inputView;
    private final Button positiveButton;
    private final Button negativeButton;

    public CommonDialog(Context context) {
        // The CustomDialog style gives the dialog window its look. The content view must be set
        // first, or findViewById finds none of the parts.
        super(context, R.style.CustomDialog);
        setContentView(R.layout.publico_common_dialog);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        inputView = findViewById(R.id.et_dialog_input);
        positiveButton = findViewById(R.id.btn_dialog_positive);
        negativeButton = findViewById(R.id.btn_dialog_negative);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null title and an empty title both hide the view.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // The resource id is turned into text and goes through the same path, so the same
        // visibility rule applies.
        setTitle(getContext().getString(titleId));
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }

    public void setShowInput(boolean show) {
        inputView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setMaxLength(int maxLength) {
        // Replaces any filters already on the field with a single length limit.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Hides the typed characters.
     */
    public void setPasswordInput(boolean password) {
        // The text class combined with the password variation masks the characters. Passing false
        // sets plain text, which replaces the whole input type, including any flags set earlier.
        inputView.setInputType(password
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setHint(int hintId) {
        inputView.setHint(hintId);
    }

    /**
     * The text typed into the field, trimmed; "" when nothing was typed.
     */
    public String getInputText() {
        // Leading and trailing spaces are removed, so input made only of spaces reads as empty.
        return inputView.getText().toString().trim();
    }

    public void setPositiveButton(String text, Runnable action) {
        setButton(positiveButton, text, action);
    }

    public void setPositiveButton(int textId, Runnable action) {
        setPositiveButton(getContext().getString(textId), action);
    }

    public void setNegativeButton(String text, Runnable action) {
        setButton(negativeButton, text, action);
    }

    public void setNegativeButton(int textId, Runnable action) {
        setNegativeButton(getContext().getString(textId), action);
    }

    private static void setButton(Button button, String text, Runnable action) {
        button.setText(text);
        // Calling a setter again replaces the text and the click action, and it never hides the
        // button.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            // A null action still shows the button; a click then does nothing and the dialog stays
            // open.
            if (action != null) {
                action.run();
            }
        });
    }
}
