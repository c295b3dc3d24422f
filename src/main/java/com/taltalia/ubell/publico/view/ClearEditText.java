/*
 * A single-line edit text that shows a clear icon in its right compound-drawable slot while it
 * holds text, and empties itself when that icon is tapped. It listens to its own text changes to
 * show or hide the icon, and its touch handling tests whether a touch lands on the icon's box and
 * swaps between the normal and pressed icon drawables.
 */
package com.taltalia.ubell.publico.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.vimar.viewdoor.R;

public class ClearEditText extends AppCompatEditText implements TextWatcher {
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.setClearIcon(R.drawable.publico_btn_clear_n);
        // Starts hidden because a new field is empty; onTextChanged shows it once text arrives.
        this.setClearIconVisible(false);
        this.addTextChangedListener(this);
        this.setSingleLine();
    }

    public void setClearIcon(int resId) {
        clearIcon = getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
        // intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (isTouchOnClearIcon(event)) {
                    // Emptying the text fires onTextChanged with length zero, which hides the
                    // icon.
                    this.setText("");
                }
                // A press that ends off the icon, or is cancelled, also gives back the normal icon.
            case MotionEvent.ACTION_CANCEL:
                this.setClearIcon(R.drawable.publico_btn_clear_n);
                break;
            case MotionEvent.ACTION_DOWN:
                if (isTouchOnClearIcon(event)) {
                    this.setClearIcon(R.drawable.publico_btn_clear_pre);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public boolean isTouchOnClearIcon(MotionEvent event) {
        // Slot 2 is the right drawable; it is null while the icon is hidden, so no touch counts
        // then.
        if (getCompoundDrawables()[2] != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int height = getCompoundDrawables()[2].getBounds().height();
            int vY = (getHeight() - height) / 2;
            // True only strictly inside a box from the start of the right padding zone to the
            // inner edge of the plain right padding, over a band of the icon's height centred
            // vertically; e.g. width 300, total right padding 60, right padding 10, height 100 and
            // icon 40 give x 241 to 289 and y 31 to 69.
            return !((x <= (getWidth() - getTotalPaddingRight())) || (x >= getWidth() - getPaddingRight())
                    || (y <= vY) || (y >= vY + height));
        } else {
            return false;
        }
    }


    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
