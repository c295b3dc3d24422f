// Stand-in for the title bar view CommonTitleBar (com.wuhenzhizao.titlebar.widget.CommonTitleBar).
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vimar.viewdoor.R;

/**
 * A title bar: an image button on the left, a text in the centre, and on the right an image
 * button and a text, or a custom view set with setRightView (which then takes the right side).
 * Clicks go to the listener with an action: ACTION_LEFT_BUTTON (2), ACTION_RIGHT_TEXT,
 * ACTION_RIGHT_BUTTON, ACTION_CENTER_TEXT; the texts come with their content.
 * Layout attributes (declare-styleable CommonTitleBar): titleLeftImage, titleCenterText,
 * titleRightImage, titleRightText. The buttons and texts exist whether set or not; an empty text is
 * hidden.
 */
public class CommonTitleBar extends RelativeLayout {
    /**
     * Only these four actions are ever raised here. The library also has a left text and a search
     * box, with their own action constants, and this stub has neither.
     */
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_TEXT = 3;
    public static final int ACTION_RIGHT_BUTTON = 4;
    public static final int ACTION_CENTER_TEXT = 5;

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private final ImageButton leftImageButton;
    private final TextView centerTextView;
    private final ImageButton rightImageButton;
    private final TextView rightTextView;
    private View rightCustomView;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    /**
     * The stub builds only a left button, a centre title, a right button and a right text. The
     * library's left text, centre subtitle, search box, status-bar fill and bottom line are never
     * created.
     */
    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int buttonSize = dp(48);

        leftImageButton = new ImageButton(context);
        leftImageButton.setId(View.generateViewId());
        leftImageButton.setBackground(null);
        LayoutParams leftParams = new LayoutParams(buttonSize, buttonSize);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftImageButton, leftParams);

        rightImageButton = new ImageButton(context);
        rightImageButton.setId(View.generateViewId());
        rightImageButton.setBackground(null);
        LayoutParams rightParams = new LayoutParams(buttonSize, buttonSize);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightImageButton, rightParams);

        rightTextView = new TextView(context);
        rightTextView.setId(View.generateViewId());
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTextView.setPadding(dp(8), 0, dp(8), 0);
        LayoutParams rightTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightTextParams.addRule(START_OF, rightImageButton.getId());
        addView(rightTextView, rightTextParams);

        centerTextView = new TextView(context);
        centerTextView.setId(View.generateViewId());
        centerTextView.setGravity(Gravity.CENTER);
        centerTextView.setSingleLine(true);
        centerTextView.setEllipsize(TextUtils.TruncateAt.END);
        centerTextView.setTypeface(Typeface.DEFAULT_BOLD);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        centerParams.setMarginStart(buttonSize * 2);
        centerParams.setMarginEnd(buttonSize * 2);
        addView(centerTextView, centerParams);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
            int leftImage = array.getResourceId(R.styleable.CommonTitleBar_titleLeftImage, 0);
            if (leftImage != 0) leftImageButton.setImageResource(leftImage);
            int rightImage = array.getResourceId(R.styleable.CommonTitleBar_titleRightImage, 0);
            if (rightImage != 0) rightImageButton.setImageResource(rightImage);
            centerTextView.setText(array.getString(R.styleable.CommonTitleBar_titleCenterText));
            rightTextView.setText(array.getString(R.styleable.CommonTitleBar_titleRightText));
            array.recycle();
        }
        rightTextView.setVisibility(TextUtils.isEmpty(rightTextView.getText()) ? GONE : VISIBLE);

        leftImageButton.setOnClickListener(v -> notifyClick(v, ACTION_LEFT_BUTTON, null));
        rightImageButton.setOnClickListener(v -> notifyClick(v, ACTION_RIGHT_BUTTON, null));
        rightTextView.setOnClickListener(v -> notifyClick(v, ACTION_RIGHT_TEXT, rightTextView.getText().toString()));
        centerTextView.setOnClickListener(v -> notifyClick(v, ACTION_CENTER_TEXT, centerTextView.getText().toString()));
    }

    private void notifyClick(View v, int action, String extra) {
        if (listener != null) {
            listener.onClicked(v, action, extra);
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public ImageButton getLeftImageButton() {
        return leftImageButton;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    /** The view set with setRightView, or null. */
    public View getRightCustomView() {
        return rightCustomView;
    }

    /** Puts the view on the right side in place of the right button and text. */
    public void setRightView(View view) {
        if (rightCustomView != null) {
            removeView(rightCustomView);
        }
        rightCustomView = view;
        rightImageButton.setVisibility(GONE);
        rightTextView.setVisibility(GONE);
        if (view != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.addRule(ALIGN_PARENT_END);
            addView(view, params);
        }
    }
}
